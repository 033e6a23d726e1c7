/*
 * Layout manager that starts a new LinearSmoothScroller for every smooth-scroll request and
 * records the requested position in targetPosition. The next request reads that position to decide
 * whether the previous scroll must be cut short with an immediate jump.
 */
package com.evdeza.papa.avroom.widget;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;

public class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {

    private int targetPosition;

    private LinearSmoothScroller smoothScroller;

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // 上一次平滑滚动未结束时，先直接跳到它的目标位置
        if (smoothScroller != null && smoothScroller.isRunning() && targetPosition != -1) {
            scrollToPosition(targetPosition);
        }
        smoothScroller = new LinearSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
        targetPosition = position;
    }

    protected ScrollSpeedLinearLayoutManger() {
        super(null);
    }
}
