/*
 * Adapts LinePagerIndicator to the PagerIndicator type that a NavigatorAdapter returns; drawing,
 * scroll tracking and every setting are inherited unchanged.
 */
package com.evdeza.papa.ui.widget.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;

import com.evdeza.papa.ui.widget.magicindicator.buildins.commonnavigator.base.PagerIndicator;

/**
 * LinePagerIndicator as the PagerIndicator of a NavigatorAdapter.
 */
public class LineIndicator extends LinePagerIndicator implements PagerIndicator {

    public LineIndicator(Context context) {
        super(context);
    }
}
