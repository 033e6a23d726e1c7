/*
 * Forwards a ViewPager's scroll, selection and scroll-state callbacks to a MagicIndicator, which
 * passes them on to its navigator.
 */
package com.evdeza.papa.ui.widget.magicindicator;

import android.support.v4.view.ViewPager;

/**
 * Connects a MagicIndicator to a ViewPager: the pager's scroll, selection and scroll-state events are
 * passed to the indicator.
 */
public class MagicIndicatorHelper {

    public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager) {
        // The listener is added to any already registered, so binding the same pair twice delivers
        // each event twice.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
    }
}
