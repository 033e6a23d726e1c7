/*
 * Detects when the soft keyboard shows or hides by tracking the visible display frame height of an
 * activity's decor view on each global layout pass. attach builds the watcher, whose constructor
 * registers the layout listener, and then stores the callback through a weak reference.
 * stopListening unregisters the layout listener and drops the callback. The first layout pass with
 * a live callback records a baseline height. Later changes of more than 200 pixels count as the
 * keyboard showing or hiding and become the new baseline. Smaller changes are ignored and leave
 * the baseline unchanged.
 */
package com.evdeza.papa.avroom;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class KeyboardHeightWatcher {
    /**
     * Holds the last visible frame height, not the keyboard's own height; 0 means no baseline has
     * been recorded yet.
     */
    private int keyboardHeight;
    private WeakReference<KeyboardListener> callbackRef;
    private View decorView;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        public void onGlobalLayout() {
            // If the callback has been garbage collected or stopListening has run, the pass
            // returns without measuring.
            KeyboardListener keyboardListener = callbackRef != null ? callbackRef.get() : null;
            if (keyboardListener == null) {
                return;
            }
            Rect rect = new Rect();
            decorView.getWindowVisibleDisplayFrame(rect);
            int height = rect.height();
            if (keyboardHeight == 0) {
                keyboardHeight = height;
            } else if (keyboardHeight != height) {
                // Example: with a baseline of 1800 and a new height of 1000, the drop of 800
                // triggers onKeyboardShown(1000). A later 1800 triggers onKeyboardHidden(800). So
                // shown receives the visible height, while hidden receives the difference.
                if (keyboardHeight - height > 200) {
                    keyboardListener.onKeyboardShown(height);
                    keyboardHeight = height;
                } else if (height - keyboardHeight > 200) {
                    keyboardListener.onKeyboardHidden(height - keyboardHeight);
                    keyboardHeight = height;
                }
            }
        }
    };

    public interface KeyboardListener {
        void onKeyboardShown(int i);
        void onKeyboardHidden(int i);
    }

    public KeyboardHeightWatcher(Activity activity) {
        this.decorView = activity.getWindow().getDecorView();
        // Registration happens on construction, so a watcher measures nothing until attach
        // supplies a callback.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    private void setCallback(KeyboardListener keyboardListener) {
        callbackRef = new WeakReference<>(keyboardListener);
    }

    public void stopListening() {
        if (decorView != null) {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        callbackRef = null;
    }

    public static KeyboardHeightWatcher attach(Activity activity, KeyboardListener keyboardListener) {
        KeyboardHeightWatcher keyboardHeightWatcher = new KeyboardHeightWatcher(activity);
        keyboardHeightWatcher.setCallback(keyboardListener);
        return keyboardHeightWatcher;
    }
}
