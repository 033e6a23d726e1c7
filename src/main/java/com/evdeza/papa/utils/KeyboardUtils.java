/*
 * Asks the system InputMethodManager to show the soft keyboard.
 */
package com.evdeza.papa.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘。
 */
public class KeyboardUtils {

    /**
     * 弹出软键盘（给当前获得焦点的输入框，例如刚显示的对话框里的输入框）。
     */
    public static void showKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null, so in that case the call is skipped.
        if (imm != null) {
            // toggleSoftInput toggles the keyboard, so calling it while the keyboard is already up
            // can hide it.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }
}
