package com.evdeza.xchat_framework.util.util;

/**
 * Short-named entry to {@link ToastUtils}; shows through the same single toast.
 */
public final class ToastUtil {

    private ToastUtil() {
    }

    public static void showToast(CharSequence text) {
        ToastUtils.show(text);
    }
}
