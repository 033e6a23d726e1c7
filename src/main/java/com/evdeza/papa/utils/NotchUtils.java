/*
 * Reads the top safe inset of the display cutout from the activity's root window insets. This
 * works only on Android 9 (API 28) and later.
 */
package com.evdeza.papa.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

/**
 * 刘海屏。
 */
public class NotchUtils {

    /**
     * 屏幕顶部刘海的高度（像素）；Android 9 以下、没有刘海或 context 不是已显示的 Activity 时为 0。
     */
    public static int getNotchHeight(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || !(context instanceof Activity)) {
            return 0;
        }
        View decor = ((Activity) context).getWindow().getDecorView();
        // getRootWindowInsets is null until the decor view is attached. Called before the window
        // is shown, this returns 0.
        WindowInsets insets = decor.getRootWindowInsets();
        if (insets == null) {
            return 0;
        }
        DisplayCutout cutout = insets.getDisplayCutout();
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }
}
