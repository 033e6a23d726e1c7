/*
 * Forwards dp-to-pixel conversion to DensityUtils.dpToPx, so both round the same way.
 */
package com.evdeza.papa.libcommon.util;

import android.content.Context;

/**
 * 尺寸换算。
 */
public final class DimenUtils {

    private DimenUtils() {
    }

    /** dp → px，四舍五入；与 DensityUtils.dpToPx 相同。 */
    public static int dpToPx(Context context, float dp) {
        return DensityUtils.dpToPx(context, dp);
    }
}
