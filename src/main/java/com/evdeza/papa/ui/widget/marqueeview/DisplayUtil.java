package com.evdeza.papa.ui.widget.marqueeview;

import android.content.Context;

/**
 * dp → px for the room message list.
 */
public final class DisplayUtil {

    private DisplayUtil() {
    }

    /** dp → px, rounded. */
    public static int dpToPx(Context context, float dpValue) {
        return DensityUtils.dip2px(context, dpValue);
    }
}
