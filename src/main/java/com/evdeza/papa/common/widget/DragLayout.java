/*
 * DragLayout is a RelativeLayout that the user can drag around inside its parent and that then
 * glides to the nearer left or right edge. It does all of this from onInterceptTouchEvent, using
 * raw screen coordinates. A down event records the start point, and each move shifts the view by
 * the step since the last event, kept inside the parent. On release, a drag of 10 px or more on
 * either axis starts a 300 ms animation of the left margin to 0 or to the right edge. A smaller
 * drag is left to normal child handling.
 */
package com.evdeza.papa.common.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.orhanobut.logger.Logger;

public class DragLayout extends RelativeLayout {

    private static final String TAG = "DragLayout";

    /**
     * Raw position of the previous event; each move updates it, so dx and dy are per-step deltas,
     * not totals.
     */
    private int lastX;
    private int lastY;

    /**
     * Raw position at ACTION_DOWN, kept for the whole gesture to measure the total travel on
     * release.
     */
    private int lastMoveX;
    private int lastMoveY;

    /**
     * Parent size, refreshed on every move; it stays 0 until a move has seen a parent.
     */
    private int parentWidth;
    private int parentHeight;

    private volatile int dx;
    private volatile int dy;
    /**
     * Proposed edges after the latest move; ACTION_UP reuses left to pick the snap side and the
     * animation start.
     */
    private volatile int left;
    private volatile int right;
    private volatile int top;
    private volatile int bottom;

    public DragLayout(Context context) {
        this(context,null);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) ev.getRawX();
                lastY = (int) ev.getRawY();

                lastMoveX = lastX;
                lastMoveY = lastY;
                break;
            case MotionEvent.ACTION_MOVE:
                // Step since the previous event, e.g. a finger going from x=300 to x=312 gives
                // dx=12.
                dx = (int) ev.getRawX() - lastX;
                dy = (int) ev.getRawY() - lastY;

                Logger.t(TAG).d((Object) ("getLeft : " + getLeft()));
                left = getLeft() + dx;
                top = getTop() + dy;
                right = getRight() + dx;
                bottom = getBottom() + dy;

                // The parent is read each time, so its current width and height bound the clamping
                // below.
                ViewGroup viewGroup = (ViewGroup) getParent();
                if (viewGroup != null) {
                    parentWidth = viewGroup.getWidth();
                    parentHeight = viewGroup.getHeight();
                }

                // keep the view inside the parent's bounds
                if (left < 0) {
                    left = 0;
                    right = left + getWidth();
                }

                if (right > parentWidth) {
                    right = parentWidth;
                    left = right - getWidth();
                }

                if (top < 0) {
                    top = 0;
                    bottom = top + getHeight();
                }

                if (bottom > parentHeight) {
                    bottom = parentHeight;
                    top = bottom - getHeight();
                }

                // Position is applied as margins on fresh params that fix the current size, so
                // wrap_content does not re-measure the view during the drag.
                RelativeLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = left;
                layoutParams.topMargin = top;
                layoutParams.width = getWidth();
                layoutParams.height = getHeight();
                setLayoutParams(layoutParams);

                // Reset the reference point so the next move measures only its own step.
                lastX = (int) ev.getRawX();
                lastY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // Total travel from the down point, so a tap is judged by the whole gesture rather
                // than the last step.
                int dMoveX = (int) Math.abs(ev.getRawX() - lastMoveX);
                int dMoveY = (int) Math.abs(ev.getRawY() - lastMoveY);
                // a short move counts as a tap and is left to the children
                if (dMoveX < 10 && dMoveY < 10) {
                    break;
                }
                Logger.t(TAG).d((Object) ("left : " + left + " getWidth() : " + getWidth() + " parentWidth :" + parentWidth));
                // snap to the nearer side of the parent
                if (left + getWidth() / 2 >= parentWidth / 2) {
                    startAutoAnimation(left, parentWidth - getWidth());
                } else {
                    startAutoAnimation(left, 0);
                }
                // Returning true takes the rest of this gesture away from the children, so the
                // release after a drag does not reach them as a click.
                return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Property target for ObjectAnimator, which calls setLeftMargin by name for the "leftMargin"
     * property.
     */
    private class LayoutWrapper {
        private View target;

        public LayoutWrapper(View target) {
            this.target = target;
        }

        public void setLeftMargin(int left) {
            // Reads DragLayout's own params as RelativeLayout params and changes only leftMargin,
            // so the top margin and size from the drag are kept.
            LayoutParams params = (LayoutParams) getLayoutParams();

            params.leftMargin = left;
            target.setLayoutParams(params);
        }
    }

    /**
     * Animates only the horizontal margin with a decelerating curve, so the vertical position
     * stays where the drag ended.
     */
    private void startAutoAnimation(int from, int to) {
        ObjectAnimator leftInOut = ObjectAnimator.ofInt(new LayoutWrapper(this), "leftMargin", from, to);
        leftInOut.setDuration(300);
        leftInOut.setInterpolator(new DecelerateInterpolator());
        leftInOut.start();
    }
}
