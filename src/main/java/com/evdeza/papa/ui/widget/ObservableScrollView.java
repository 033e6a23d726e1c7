/*
 * Nested scroll view that forwards each scroll-position change to one optional listener, passing
 * itself along with the new and previous offsets.
 */
package com.evdeza.papa.ui.widget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

/**
 * @Description 可以设置ScrollView滚动监听的ScrollView
 */

public class ObservableScrollView extends NestedScrollView {

    private OnScrollChangedListener scrollListener = null;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置ScrollViewListener
     */
    public void setScrollViewListener(OnScrollChangedListener scrollListener) {
        // Only one listener is held, so a new call replaces the old one and null stops the
        // callbacks.
        this.scrollListener = scrollListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        // The superclass runs first, so its own scroll handling is done before the listener sees
        // the new x and y.
        if (scrollListener != null) {
            scrollListener.onScrolled(this, x, y, oldx, oldy);
        }
    }

    public interface OnScrollChangedListener {
        /**
         * 滚动监听接口
         *
         * @param scrollView 滚动的ScrollView ，即当前ScrollView
         * @param x          X轴滚动的位置
         * @param y          Y轴滚动的位置
         * @param oldX       之前X轴滚动的位置
         * @param oldY       之前Y轴滚动的位置
         */
        void onScrolled(NestedScrollView scrollView, int x, int y, int oldX, int oldY);
    }
}
