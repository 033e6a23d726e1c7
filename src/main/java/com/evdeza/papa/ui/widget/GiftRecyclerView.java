/*
 * A RecyclerView that needs a GridLayoutManager and decides, gesture by gesture, whether its
 * parent may intercept. On a down event it blocks the parent. It releases the parent only when the
 * list is at its very top and the finger has dragged down more than the touch slop since the down
 * event. Once a move clears scrollable, the parent stays blocked until the next down.
 */
package com.evdeza.papa.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class GiftRecyclerView extends RecyclerView {

    public GiftRecyclerView(Context context) {
        super(context);
    }

    public GiftRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Set to true on every down event. Once false, the parent is not released again within the
     * same gesture.
     */
    private boolean scrollable = true;

    /**
     * lastY holds the Y of the previous event and gives the step direction. downY holds the Y of
     * the down event and gives the total drag.
     */
    private float lastY;

    private float downY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int firstVisiblePosition = ((GridLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                scrollable = true;
                lastY = event.getY();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float diffY = event.getY() - lastY;
                float dyDown = event.getY() - downY;
                // At the top means adapter position 0 is the first visible item and the first
                // child sits flush with the top edge.
                if (firstVisiblePosition == 0 && getChildAt(0).getTop() == 0) {
                    // Example: top 0 with diffY -5 (finger moving up) gives -5 < 0, so the list
                    // keeps the gesture and scrolls its own content.
                    if (getChildAt(0).getTop() + diffY < 0) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                        scrollable = false;
                    }
                    // dyDown is measured from the down point. With a slop of 8 px, a total
                    // downward drag of 10 px lets the parent intercept.
                    if (scrollable && ViewConfiguration.get(getContext()).getScaledTouchSlop() < dyDown) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                } else {
                    scrollable = false;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                lastY = event.getY();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }
}
