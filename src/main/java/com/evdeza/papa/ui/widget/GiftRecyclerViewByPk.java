/*
 * A RecyclerView that asks its parent not to intercept on every down and move event, so an
 * enclosing scrolling view cannot take the gesture while the finger is down or moving. Other
 * actions pass through untouched, and normal dispatch always follows.
 */
package com.evdeza.papa.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class GiftRecyclerViewByPk extends RecyclerView {

    public GiftRecyclerViewByPk(Context context) {
        super(context);
    }

    public GiftRecyclerViewByPk(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftRecyclerViewByPk(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }
}
