package com.evdeza.papa.ui.widget.marqueeview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * Size helpers (dp → px, screen width, navigation bar) for the marquee and room widgets.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    /** dp → px, rounded, as libcommon's DensityUtils does it. */
    public static int dip2px(Context context, float dpValue) {
        return com.evdeza.papa.libcommon.util.DensityUtils.dpToPx(context, dpValue);
    }

    /** dp → px, rounded (same as dip2px). */
    public static int dp2px(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    /** dp → px, rounded (same as dip2px). */
    public static int dpToPx(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Whether the device shows an on-screen navigation bar (the real screen is taller than the app area). */
    public static boolean hasNavigationBar(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display display = windowManager.getDefaultDisplay();
            Point realSize = new Point();
            display.getRealSize(realSize);
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            return realSize.y > metrics.heightPixels || realSize.x > metrics.widthPixels;
        }
        Resources resources = context.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && resources.getBoolean(id);
    }

    /** Height of the navigation bar in px (0 when the system does not say). */
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
