package com.evdeza.xchat_framework.util.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * 屏幕尺寸与 dp 换算。
 */
public final class ScreenUtil {

    private ScreenUtil() {
    }

    /** 屏幕宽度，px。 */
    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    /** 屏幕高度，px。 */
    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /** dp → px，四舍五入。 */
    public static int toPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics(context)));
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
