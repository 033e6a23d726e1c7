/*
 * Supplies the tab titles and underline indicator for a CommonNavigator on the car page, built
 * from a list of TabInfo. Each title is a CarTabView with fixed colours and text size, and taps
 * are passed by index to a single OnTabSelectedListener. The adapter doesn't change the selection
 * itself; the listener has to do that.
 */
package com.evdeza.papa.car;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;

import com.evdeza.papa.R;
import com.evdeza.xchat_core.home.bean.TabInfo;

import java.util.List;

public class CarTabAdapter extends com.evdeza.papa.ui.widget.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter {

    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }

    private Context context;
    private List<TabInfo> tabs;
    /**
     * Pixel margin applied below the indicator line, passed straight into its layout params.
     */
    private int bottomMargin;
    private OnTabSelectedListener listener;

    public CarTabAdapter(Context context, List<TabInfo> tabs, int bottomMargin) {
        this.context = context;
        this.tabs = tabs;
        this.bottomMargin = bottomMargin;
    }

    @Override
    public int getCount() {
        // A null tab list gives zero tabs.
        return tabs == null ? 0 : tabs.size();
    }

    @Override
    public com.evdeza.papa.ui.widget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView getTitleView(Context context, int index) {
        CarTabView carTabView = new CarTabView(context);
        // Colours come from the constructor's context, not from the context the navigator passes
        // in.
        carTabView.setNormalColor(ContextCompat.getColor(this.context, R.color.color_666666));
        carTabView.setSelectedColor(ContextCompat.getColor(this.context, R.color.color_000000));
        carTabView.setMinScale(1f);
        carTabView.setTextSize(16);
        carTabView.setText(tabs.get(index).getName());
        // The garage tab's badge gets its own id, so it can be found apart from the badges on the
        // other tabs.
        if (tabs.get(index).getName().equals("车库")) {
            carTabView.findViewById(R.id.car_badge).setId(R.id.car_badge_garage);
        }
        carTabView.setOnClickListener(v -> onTabClick(index, v));
        return carTabView;
    }

    private void onTabClick(int index, View v) {
        // Taps are ignored until a listener is set; the field is read at tap time, so a listener
        // set after the tabs are built still works.
        if (listener != null) {
            listener.onTabSelected(index);
        }
    }

    @Override
    public com.evdeza.papa.ui.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator getIndicator(Context context) {
        com.evdeza.papa.ui.widget.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator indicator = new com.evdeza.papa.ui.widget.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator(context);
        indicator.setMode(2);
        indicator.setLineHeight(com.evdeza.papa.ui.widget.magicindicator.buildins.UIUtil.dip2px(this.context, 2.5));
        // The corner radius is half the 2.5dp line height, which makes the ends fully rounded.
        indicator.setRoundRadius(com.evdeza.papa.ui.widget.magicindicator.buildins.UIUtil.dip2px(this.context, 1.25));
        indicator.setLineWidth(com.evdeza.papa.ui.widget.magicindicator.buildins.UIUtil.dip2px(this.context, 30.0));
        indicator.setColors(Color.parseColor("#FED700"));
        FrameLayout.LayoutParams paramsIndicator = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Lifts the full-size indicator frame by bottomMargin pixels, which moves the line up by
        // the same amount.
        paramsIndicator.bottomMargin = bottomMargin;
        indicator.setLayoutParams(paramsIndicator);
        return indicator;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }
}
