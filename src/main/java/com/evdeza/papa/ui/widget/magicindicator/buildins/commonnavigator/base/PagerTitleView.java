package com.evdeza.papa.ui.widget.magicindicator.buildins.commonnavigator.base;

import com.evdeza.papa.ui.widget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * Tab title type of NavigatorAdapter (the same contract as IPagerTitleView).
 */
public interface PagerTitleView extends IPagerTitleView {
}
