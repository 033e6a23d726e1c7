/*
 * Narrows the parent's return types, so subclasses must supply PagerTitleView titles and a
 * PagerIndicator, which CommonNavigator still uses through its interfaces.
 */
package com.evdeza.papa.ui.widget.magicindicator.buildins.commonnavigator.base;

import android.content.Context;

import com.evdeza.papa.ui.widget.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;

/**
 * A CommonNavigatorAdapter whose titles and indicator are PagerTitleView / PagerIndicator.
 */
public abstract class NavigatorAdapter extends CommonNavigatorAdapter {

    @Override
    public abstract PagerTitleView getTitleView(Context context, int index);

    @Override
    public abstract PagerIndicator getIndicator(Context context);
}
