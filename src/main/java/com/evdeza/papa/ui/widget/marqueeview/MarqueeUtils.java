package com.evdeza.papa.ui.widget.marqueeview;

import android.content.Context;

/**
 * dp → px for the marquee and mic widgets.
 */
public final class MarqueeUtils {

    private MarqueeUtils() {
    }

    /** dp → px, rounded. */
    public static int dp2px(Context context, float dpValue) {
        return DensityUtils.dip2px(context, dpValue);
    }
}
