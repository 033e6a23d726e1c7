package com.evdeza.papa.ui.widget.magicindicator.buildins.commonnavigator;

import android.content.Context;

/**
 * The CommonNavigator used by the tab screens (same behaviour).
 */
public class CommonTabNavigator extends CommonNavigator {

    public CommonTabNavigator(Context context) {
        super(context);
    }
}
