package com.evdeza.papa.ui.widget.magicindicator.buildins.commonnavigator.base;

import com.evdeza.papa.ui.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

/**
 * Indicator type of NavigatorAdapter (the same contract as IPagerIndicator).
 */
public interface PagerIndicator extends IPagerIndicator {
}
