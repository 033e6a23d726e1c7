package com.evdeza.papa.ui.widget.magicindicator.abs;

/**
 * What MagicIndicator shows: it receives the pager's scroll events and is told when it is attached to or
 * detached from the indicator.
 */
public interface IPagerNavigator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();

    /** The adapter's data changed: rebuild. */
    void notifyDataSetChanged();
}
