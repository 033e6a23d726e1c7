/*
 * Converts dp to whole pixels using the display metrics of the context's resources. dp2px and
 * dip2px both forward to dpToPx.
 */
package com.evdeza.papa.libcommon.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * dp → px 换算（四舍五入）。
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        // applyDimension multiplies dp by the display density, then Math.round takes the nearest
        // pixel. For example, 3dp at density 2.75 gives 8.25, which rounds to 8.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
