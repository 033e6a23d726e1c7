/*
 * Shows a short toast through ToastUtils and skips null or empty text.
 */
package com.evdeza.papa.utils;

import android.text.TextUtils;

/**
 * 短提示，见 {@link ToastUtils#show(CharSequence)}；空文字不提示。
 */
public class ToastHelper {

    public static void show(String text) {
        if (!TextUtils.isEmpty(text)) {
            ToastUtils.show(text);
        }
    }
}
