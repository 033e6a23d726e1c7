package com.evdeza.papa.ui.widget.magicindicator.buildins;

import android.content.Context;

/**
 * dp → px for the tab adapters.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    /** dp → px, rounded. */
    public static int dp2px(Context context, float dpValue) {
        return UIUtil.dip2px(context, dpValue);
    }
}
