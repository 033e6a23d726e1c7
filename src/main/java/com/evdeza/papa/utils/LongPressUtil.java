/*
 * Builds a long press of any duration by taking over the view's touch listener. A press posts a
 * delayed runnable on a Handler. Lifting the finger, a cancel event, or dragging outside the view
 * removes that runnable before it runs. If the delay passes, the listener's onLongClick runs on
 * the Handler's thread. setLongPressListener is only an alias.
 */
package com.evdeza.papa.utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

/**
 * 自定义时长的长按：按住 view 达到 duration 毫秒时回调 listener，中途抬起或滑出则取消。
 * 会接管 view 的触摸事件。
 */
public class LongPressUtil {

    /**
     * @param handler  用来计时的 Handler，null 时用主线程的
     * @param duration 需要按住的毫秒数
     */
    @SuppressLint("ClickableViewAccessibility")
    public static void setLongPress(Handler handler, final View view, final long duration,
                                    final View.OnLongClickListener listener) {
        // If the view or the listener is null, nothing is installed and the view keeps its current
        // touch handling.
        if (view == null || listener == null) {
            return;
        }
        // With no handler given, each call makes a new main-looper Handler, so the callback then
        // runs on the main thread.
        final Handler timer = handler != null ? handler : new Handler(Looper.getMainLooper());
        final Runnable fire = new Runnable() {
            @Override
            public void run() {
                listener.onLongClick(view);
            }
        };
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // Removing the runnable first makes a repeated DOWN restart the countdown
                        // instead of queueing a second callback.
                        timer.removeCallbacks(fire);
                        timer.postDelayed(fire, duration);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Event coordinates are relative to the view, so any point outside its
                        // bounds cancels the press. Moving back inside does not start it again.
                        if (event.getX() < 0 || event.getY() < 0 || event.getX() > v.getWidth() || event.getY() > v.getHeight()) {
                            timer.removeCallbacks(fire);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        timer.removeCallbacks(fire);
                        break;
                    default:
                        break;
                }
                // Returning true consumes every event. The view's own click and long-click
                // handling then never gets them.
                return true;
            }
        });
    }

    /**
     * 同 {@link #setLongPress(Handler, View, long, View.OnLongClickListener)}。
     */
    public static void setLongPressListener(Handler handler, View view, long duration, View.OnLongClickListener listener) {
        setLongPress(handler, view, duration, listener);
    }
}
