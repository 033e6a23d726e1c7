/*
 * Makes a RecyclerView size itself to all its items under wrap_content and refuse its own
 * scrolling in both directions, leaving the enclosing list to scroll.
 */
package com.evdeza.papa.ui.widget.recyclerview.layoutmanager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 嵌在另一个可滚动列表里的 RecyclerView 用：高（或宽）为 wrap_content 时量出全部子项的大小，
 * 自己不在排列方向上滚动，由外层列表滚动。
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        // Auto-measure lets the RecyclerView lay out its children to find its wrap_content size.
        setAutoMeasureEnabled(true);
    }

    /** 全部子项都已摆出，滚动交给外层 */
    @Override
    public boolean canScrollVertically() {
        return false;
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }
}
