/*
 * Resizes an activity's content view when the soft keyboard appears. attach puts a global layout
 * listener on the first child of android.R.id.content. Each layout pass compares the window's
 * visible bottom with the last one seen. When more than a quarter of the root height is hidden,
 * the content height shrinks to the visible part; otherwise it goes back to full height.
 */
package com.evdeza.papa.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 输入框适配管理类
 */
public class SoftInputAdjuster {

    private View contentView;
    private FrameLayout.LayoutParams contentLayoutParams;
    private int previousVisibleBottom;

    /**
     * 绑定界面
     *
     * @param activity 目标Activity
     */
    public static void attach(Activity activity) {
        // The listener registered on the view tree keeps the instance reachable, so no reference
        // needs to be stored.
        new SoftInputAdjuster(activity);
    }

    private SoftInputAdjuster(Activity activity) {
        // The activity must have set its content view before attach; otherwise getChildAt(0)
        // returns null.
        contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        adjustContentHeight();
                    }
                });
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private void adjustContentHeight() {
        int visibleBottom = getVisibleBottom();
        // Relayout is skipped when the visible frame has not moved, which also keeps requestLayout
        // from looping back through the listener.
        if (visibleBottom != previousVisibleBottom) {
            int screenHeight = contentView.getRootView().getHeight();
            int heightDifference = screenHeight - visibleBottom;
            // Root height 2000 with visible bottom 1200 gives a difference of 800, above 500, so
            // the height becomes 1200. A difference of 100 stays below the threshold and keeps
            // 2000.
            if (heightDifference > (screenHeight / 4)) {
                contentLayoutParams.height = screenHeight - heightDifference;
            } else {
                contentLayoutParams.height = screenHeight;
            }
            contentView.requestLayout();
            previousVisibleBottom = visibleBottom;
        }
    }

    private int getVisibleBottom() {
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        return rect.bottom;
    }
}
