package com.evdeza.papa.ui.widget.magicindicator.buildins.commonnavigator.abs;

/**
 * A tab title: told when it becomes the selected tab or stops being it, and how far the pager has
 * moved towards (onEnter) or away from (onLeave) it while scrolling.
 */
public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** leavePercent 0..1: how far the pager has moved away from this title. */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /** enterPercent 0..1: how far the pager has moved towards this title. */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
