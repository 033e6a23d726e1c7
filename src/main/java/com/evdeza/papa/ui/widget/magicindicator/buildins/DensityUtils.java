package com.evdeza.papa.ui.widget.magicindicator.buildins;

import android.content.Context;

/**
 * dp → px for the indicator and room widgets.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    /** dp → px, rounded. */
    public static int dp2px(Context context, double dpValue) {
        return UIUtil.dip2px(context, dpValue);
    }
}
