/*
 * A ViewPager whose height follows the page at the stored position. Pages are registered with
 * putPageView. onMeasure measures the view registered for the current position with unbounded
 * height, then forces the pager to exactly that height. updatePosition stores a new position and
 * copies the last measured height into the layout params, which requests a new layout.
 * setScrollble(false) swallows touches without paging and stops intercepting touches from
 * children.
 */
package com.evdeza.papa.ui.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 自定义ViewPager，支持viewPager根据被选中的位置，改变viewPager的高度
 */
public class CalculationHeightViewPager extends ViewPager {
    public CalculationHeightViewPager(@NonNull Context context) {
        super(context);
    }

    public CalculationHeightViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Last measured page height in px, 0 until a page is measured. It is kept when the current
     * position has no registered view, so the pager then holds its previous height.
     */
    private int height = 0;
    private int position;
    /**
     * Keyed by page position. A second put for the same position replaces the earlier view.
     */
    private HashMap<Integer, View> pageViews = new LinkedHashMap<>();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Compares the number of stored views with position. With views stored for 0 to 2,
        // position 3 fails the check and reuses the old height.
        if (pageViews.size() > position && pageViews.get(position) != null) {
            View view = pageViews.get(position);
            // The width spec passes through unchanged. An UNSPECIFIED height lets the page report
            // its full content height.
            view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int h = view.getMeasuredHeight();
            height = h;
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    /**
     * 当滑动翻页时，需要调用这个方法，重新计算当前被选中Fragment的高度，然后设置vp的布局参数高度
     * @param position 当前被选中的页(item)的position
     */
    public void updatePosition(int position) {
        this.position = position;
        // Uses the height from the latest onMeasure, which may still be the previous page's value.
        // setLayoutParams then triggers a measure with the new position.
        if (pageViews.size() > position) {
            ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            } else {
                layoutParams.height = height;
            }
            this.setLayoutParams(layoutParams);
        }
    }

    /**
     * 存储Fragment的布局，用以获取该布局的高度
     * @param view 布局
     * @param position 当前页(item)的position
     */
    public void putPageView(View view, int position) {
        pageViews.put(position, view);
    }

    private boolean scrollable = true;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 禁止滑动时消费事件
        if (!scrollable) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 禁止滑动时不拦截事件，交给子View处理
        if (!scrollable) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setScrollble(boolean scrollable) {

        this.scrollable = scrollable;
    }
}
