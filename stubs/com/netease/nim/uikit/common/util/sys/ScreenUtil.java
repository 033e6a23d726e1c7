/*
 * Replacement for the NetEase IM UIKit's ScreenUtil (the UIKit is a source module that no registry
 * serves): screen sizes and dp conversion. The static sizes are read from the system display at
 * class load and again, from the app's display, by init (NimUIKit.init calls it).
 */
package com.netease.nim.uikit.common.util.sys;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class ScreenUtil {

    /** Share of the shorter screen side that a dialog takes. */
    private static final float DIALOG_WIDTH_FACTOR = 0.85f;

    public static int screenWidth;
    public static int screenHeight;
    /** The shorter of width and height. */
    public static int screenMin;

    static {
        update(Resources.getSystem().getDisplayMetrics());
    }

    private ScreenUtil() {
    }

    public static void init(Context context) {
        update(context.getResources().getDisplayMetrics());
    }

    private static void update(DisplayMetrics metrics) {
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        screenMin = Math.min(screenWidth, screenHeight);
    }

    /** dp to px with the system density, rounded, e.g. 10 dp at density 3 → 30 px. */
    public static int dip2px(float dipValue) {
        return (int) (dipValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /** dp to px with the given context's density. */
    public static int toPx(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The height an app window can use: the display height without the navigation bar, less the
     * status bar.
     */
    public static int getAvailableHeight(Context context) {
        int height = getScreenHeight(context);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            height = size.y;
        }
        return height - getStatusBarHeight(context);
    }

    private static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /** Width of a centred dialog: 85 % of the shorter screen side. */
    public static int getDialogWidth() {
        return (int) (screenMin * DIALOG_WIDTH_FACTOR);
    }
}
