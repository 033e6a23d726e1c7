package com.evdeza.papa.ui.widget.magicindicator.buildins.commonnavigator.abs;

import com.evdeza.papa.ui.widget.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

/**
 * The mark under the selected tab: gets the tab positions and follows the pager's scrolling.
 */
public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onPositionDataProvide(List<PositionData> dataList);
}
