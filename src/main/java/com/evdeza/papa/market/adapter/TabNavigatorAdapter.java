/*
 * Supplies a pager navigator with one title view per TabInfo and a single line indicator under the
 * selected title. Taps only report the tab position to OnTabClickListener; switching pages is left
 * to that listener. The bottom margin given at construction lifts the indicator line above the
 * strip's lower edge.
 */
package com.evdeza.papa.market.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.evdeza.papa.ui.widget.magicindicator.buildins.UIUtil;
import com.evdeza.papa.ui.widget.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.evdeza.papa.ui.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.evdeza.papa.ui.widget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.evdeza.papa.ui.widget.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.evdeza.papa.ui.widget.tab.TabTitleView;
import com.evdeza.xchat_core.home.bean.TabInfo;

import java.util.List;

public class TabNavigatorAdapter extends CommonNavigatorAdapter {
    /**
     * May be null, which getCount treats as no tabs.
     */
    private List<TabInfo> tabs;
    private OnTabClickListener listener;
    /**
     * Pixels kept below the indicator line, applied as its bottom margin.
     */
    private int bottomMargin;
    private Context context;

    public TabNavigatorAdapter(Context context, List<TabInfo> tabs, int bottomMargin) {
        this.context = context;
        this.tabs = tabs;
        this.bottomMargin = bottomMargin;
    }

    @Override
    public int getCount() {
        return tabs == null ? 0 : tabs.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int i) {
        TabTitleView titleView = new TabTitleView(context);
        titleView.setNormalColor(Color.parseColor("#66FFFFFF"));
        titleView.setSelectedColor(Color.WHITE);
        titleView.setMinScale(1.0f);
        titleView.setTextSize(16);
        titleView.setText(tabs.get(i).getName());

        titleView.setOnClickListener(view -> onTabSelected(i, view));

        return titleView;
    }

    private void onTabSelected(int i, View view) {
        if (listener != null) {
            listener.onTabClick(i);
        }
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setMode(1);
        // Sizes are converted with the adapter's own context, not the one passed in.
        indicator.setLineHeight(UIUtil.dip2px(this.context, 2.5));
        // The radius is half the 2.5 dp height, which rounds the line ends fully.
        indicator.setRoundRadius(UIUtil.dip2px(this.context, 1.25));
        indicator.setLineWidth(UIUtil.dip2px(this.context, 33));
        indicator.setColors(Color.parseColor("#FF0085"));

        // -1 is MATCH_PARENT for both width and height.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        params.bottomMargin = this.bottomMargin;
        indicator.setLayoutParams(params);

        return indicator;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    public interface OnTabClickListener {
        void onTabClick(int position);
    }
}
