/*
 * Reads the screen width in pixels from the display metrics of the context's resources.
 */
package com.evdeza.papa.libcommon.util;

import android.content.Context;

/**
 * 屏幕尺寸。
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    /** 屏幕宽度，px。 */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
