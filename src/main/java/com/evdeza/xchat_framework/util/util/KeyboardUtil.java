package com.evdeza.xchat_framework.util.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘。
 */
public final class KeyboardUtil {

    private KeyboardUtil() {
    }

    /**
     * 收起 view 所在窗口的软键盘。
     */
    public static void hideSoftInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 收起 activity 的软键盘（按当前获得焦点的 view，没有时按窗口的根 view）。
     */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null && activity.getWindow() != null) {
            view = activity.getWindow().getDecorView();
        }
        hideSoftInput(activity, view);
    }

    /**
     * 收起软键盘，并让 view 失去焦点。
     */
    public static void hideKeyboard(Activity activity, View view) {
        if (view == null) {
            hideKeyboard(activity);
            return;
        }
        hideSoftInput(activity, view);
        view.clearFocus();
    }
}
