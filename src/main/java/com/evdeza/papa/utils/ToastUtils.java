/*
 * Shows one toast at a time from any thread. Calls off the main thread are posted to a Handler on
 * the main looper, and each new toast cancels the one kept in the static field. Look comes from
 * static settings: gravity, offsets, an optional weakly held custom view, a background resource or
 * color, and a text color, where 0x12000000 and -1 mean "not set". The static initializer reads
 * AppContext's Application, so AppContext.init must run before this class is first used.
 */
package com.evdeza.papa.utils;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import java.lang.ref.WeakReference;

/**
 * Toast统一管理类
 */

public final class ToastUtils {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static int gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    private static int xOffset = 0;
    /**
     * 64dp in pixels, rounded: at density 3.0 it is 64*3+0.5 = 192.5, cast to 192.
     */
    private static int yOffset = (int) (64 * AppContext.getApplication().getResources().getDisplayMetrics().density + 0.5);
    /**
     * Acts as the "not set" marker: showToast applies a background color only when the value
     * differs from it.
     */
    private static int backgroundColor = 0x12000000;
    private static int backgroundRes = -1;
    private static int textColor = 0x12000000;
    /**
     * Weak, so the static field does not keep a view and its context alive. Once it is collected,
     * the default text toast is used.
     */
    private static WeakReference<View> customViewRef;
    private static Toast toast;

    /**
     * 展示Toast
     *
     * @param text 文本内容
     */
    public static void show(@NonNull CharSequence text) {
        // show ignores null and "" text; showLong has no such check.
        if (text == null || text.equals("")) return;
        showToast(text, Toast.LENGTH_SHORT);
    }

    /**
     * 展示Toast（格式化文本）
     *
     * @param text 文本格式
     * @param args 文本内容
     */
    public static void showFormat(String text, Object... args) {
        showFormatWithDuration(text, Toast.LENGTH_SHORT, args);
    }

    /**
     * 展示长时间Toast
     *
     * @param text 文本内容
     */
    public static void showLong(@NonNull CharSequence text) {
        showToast(text, Toast.LENGTH_LONG);
    }

    /**
     * 展示格式化文本Toast
     *
     * @param text     文本格式
     * @param duration 持续时间
     * @param args     文本内容
     */
    private static void showFormatWithDuration(String text, int duration, Object... args) {
        showToast(String.format(text, args), duration);
    }

    /**
     * 展示Toast
     *
     * @param text     文本内容
     * @param duration 持续时间
     */
    private static void showToast(final CharSequence text, final int duration) {
        // A thread without a looper can't make a toast, so calls from other threads are posted to
        // the main one.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Replays the same arguments on the main thread, where this check then passes.
            mainHandler.post(() -> showToast(text, duration));
            return;
        }
        // Cancelling first makes rapid calls replace the visible toast instead of queueing behind
        // it.
        cancel();
        boolean hasCustomView = false;
        if (customViewRef != null) {
            View view = customViewRef.get();
            if (view != null) {
                hasCustomView = true;
                toast = new Toast(AppContext.getApplication());
                toast.setView(view);
                toast.setDuration(duration);
            }
        }
        if (!hasCustomView) {
            // A text color other than the marker is applied through a span covering the whole
            // text.
            if (textColor != 0x12000000) {
                SpannableString contentSpanny = new SpannableString(text);
                contentSpanny.setSpan(new ForegroundColorSpan(textColor), 0, contentSpanny.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                toast = Toast.makeText(AppContext.getApplication(), contentSpanny, duration);
            } else {
                toast = Toast.makeText(AppContext.getApplication(), text, duration);
            }
        }
        // Both branches above assign toast, so it is non-null here. The background goes on its
        // root view, custom or system.
        View view = toast.getView();
        // A background resource takes precedence over a background color.
        if (backgroundRes != -1) {
            view.setBackgroundResource(backgroundRes);
        } else if (backgroundColor != 0x12000000) {
            view.setBackgroundColor(backgroundColor);
        }
        toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
    }

    /**
     * 取消Toast
     */
    public static void cancel() {
        if (toast == null) return;
        toast.cancel();
        // Nulled so a second cancel call returns at once.
        toast = null;
    }
}
