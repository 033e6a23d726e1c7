/*
 * A RecyclerView smooth scroller that always brings the target item's start edge to the list's
 * start edge on both axes, whatever the scroll direction.
 */
package com.evdeza.papa.home.widget;

import android.content.Context;
import android.support.v7.widget.LinearSmoothScroller;

public class SnapSmoothScroller extends LinearSmoothScroller {
    public SnapSmoothScroller(Context context) {
        super(context);
    }

    @Override
    protected int getVerticalSnapPreference() {
        return LinearSmoothScroller.SNAP_TO_START;
    }

    @Override
    protected int getHorizontalSnapPreference() {
        return LinearSmoothScroller.SNAP_TO_START;
    }
}
