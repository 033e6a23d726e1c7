/*
 * Makes the status bar see-through so content draws under it, and pushes a chosen view down by the
 * bar height. setTranslucent changes the window flags and, when given a view, calls
 * adjustForStatusBar, which uses getStatusBarHeight. setStatusBar is an alias.
 */
package com.evdeza.papa.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏：透明状态栏（内容延伸到状态栏下面）以及给顶部控件让出状态栏高度。
 */
public class StatusBarUtil {

    /**
     * 状态栏透明，页面内容从屏幕顶部开始。offsetView 不为 null 时给它加上状态栏高度的上边距，避免被状态栏盖住。
     */
    public static void setTranslucent(Activity activity, View offsetView) {
        // Before KitKat there is no translucent or transparent status bar, so nothing changes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, the translucent flag is dropped and the app draws the bar
            // background itself in a transparent colour. LAYOUT_FULLSCREEN lets content extend
            // under the bar, and OR-ing in the flags keeps the existing visibility bits.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            // KitKat offers only the translucent-status flag.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (offsetView != null) {
            adjustForStatusBar(activity, offsetView);
        }
    }

    /**
     * 同 {@link #setTranslucent(Activity, View)}。
     */
    public static void setStatusBar(Activity activity, View offsetView) {
        setTranslucent(activity, offsetView);
    }

    /**
     * 透明状态栏下，给 view 的上边距加上状态栏高度（在 onCreate 里调用一次）。
     */
    public static void adjustForStatusBar(Activity activity, View view) {
        if (view == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Only margin-capable layout params can take the offset. Views with other params are left
        // as they are.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).topMargin += getStatusBarHeight(activity);
            view.setLayoutParams(params);
        }
    }

    /**
     * 状态栏高度（像素），系统没有给出时为 0。
     */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
