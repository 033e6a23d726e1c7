/*
 * Gives the navigation bar height in pixels from the framework dimen navigation_bar_height. It
 * returns 0 when the bar is judged absent.
 */
package com.evdeza.papa.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.Display;

/**
 * 底部虚拟导航栏。
 */
public class NavigationBarUtils {

    /**
     * 正在显示的虚拟导航栏高度（像素），没有导航栏时为 0。context 不是 Activity 时按系统是否配置了导航栏判断。
     */
    public static int getNavBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        // Without the system dimen there is no height to read.
        if (id <= 0) {
            return 0;
        }
        if (context instanceof Activity) {
            Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
            Point real = new Point();
            Point usable = new Point();
            display.getRealSize(real);
            display.getSize(usable);
            // For an Activity, equal real and usable display sizes mean no bar takes screen space,
            // so 0. Any difference in either axis counts as a bar.
            if (real.y == usable.y && real.x == usable.x) {
                return 0;
            }
        } else {
            // Without an Activity, the framework boolean config_showNavigationBar decides. If that
            // resource is missing, the result is 0.
            int showId = resources.getIdentifier("config_showNavigationBar", "bool", "android");
            if (showId <= 0 || !resources.getBoolean(showId)) {
                return 0;
            }
        }
        return resources.getDimensionPixelSize(id);
    }
}
