/*
 * Supplies a tab bar with one title view per TabInfo and a single line indicator under the
 * selected tab. The normal title, selected title and line colors are fixed ARGB defaults unless
 * the six-argument constructor replaces them. Title taps are passed by position to
 * OnTabClickListener; this adapter keeps no selection of its own.
 */
package com.evdeza.papa.home.adapter;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.view.View;
import android.widget.FrameLayout;

import com.evdeza.papa.ui.widget.magicindicator.buildins.DisplayUtils;
import com.evdeza.papa.ui.widget.magicindicator.buildins.commonnavigator.base.NavigatorAdapter;
import com.evdeza.papa.ui.widget.magicindicator.buildins.commonnavigator.base.PagerIndicator;
import com.evdeza.papa.ui.widget.magicindicator.buildins.commonnavigator.base.PagerTitleView;
import com.evdeza.papa.ui.widget.magicindicator.buildins.commonnavigator.indicators.LineIndicator;
import com.evdeza.papa.ui.widget.tab.TabTitleView;
import com.evdeza.xchat_core.home.bean.TabInfo;

import java.util.List;

public class TabNavigatorAdapter extends NavigatorAdapter {

    private Context context;
    private List<TabInfo> tabs;
    private int bottomMargin;

    private int normalColor = 0xFFFFFFFF;             //normalTitle
    private int selectedColor = 0xFFF93CB4;           //selectedTitle
    private int lineColor = 0xFFF93CB4;               //selectedIndicatorLine

    public interface OnTabClickListener {

        void onPositionSelected(int position);
    }

    private OnTabClickListener listener;

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    /**
     * The tab list is kept by reference, not copied, so getCount and getTitleView read its current
     * contents.
     */
    public TabNavigatorAdapter(Context context, List<TabInfo> tabs, int bottomMargin) {
        this.context = context;
        this.tabs = tabs;
        this.bottomMargin = bottomMargin;
    }

    /**
     * Delegates first, so the three colors override the defaults afterwards.
     */
    public TabNavigatorAdapter(Context context, List<TabInfo> tabs, int bottomMargin, @ColorInt int normalColor, @ColorInt int selectedColor, @ColorInt int lineColor) {
        this(context, tabs, bottomMargin);
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
        this.lineColor = lineColor;
    }

    @Override
    public int getCount() {
        // A null tab list counts as no tabs.
        return tabs == null ? 0 : tabs.size();
    }

    @Override
    public PagerTitleView getTitleView(Context context, final int position) {
        // Each call creates a new title view, and position must be a valid index into tabs.
        TabTitleView tabTitle = new TabTitleView(context);
        tabTitle.setNormalColor(normalColor);
        tabTitle.setSelectedColor(selectedColor);
        tabTitle.setMinScale(1f);
        tabTitle.setTextSize(16f);
        TabInfo title = tabs.get(position);
        tabTitle.setText(title.getName());

        tabTitle.setOnClickListener((v) -> onTabClick(position, v));
        return tabTitle;
    }

    /**
     * With no listener set, taps do nothing.
     */
    private void onTabClick(int position, View v) {
        if (listener != null) {
            listener.onPositionSelected(position);
        }
    }

    @Override
    public PagerIndicator getIndicator(Context context) {
        LineIndicator indicator = new LineIndicator(context);
        indicator.setMode(1);

        // The corner radius is half of the 2.5dp line height, so the ends are fully rounded. The
        // dp values are converted with the constructor's context, not the argument.
        indicator.setLineHeight(DisplayUtils.dp2px(this.context, 2.5f));
        indicator.setRoundRadius(DisplayUtils.dp2px(this.context, 1.25f));

        indicator.setLineWidth(DisplayUtils.dp2px(this.context, 33));
        indicator.setColors(lineColor);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // bottomMargin lifts the line off the bottom of its full-size frame.
        lp.bottomMargin = bottomMargin;
        indicator.setLayoutParams(lp);

        return indicator;
    }
}
