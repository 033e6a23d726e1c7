/*
 * Blurs a bitmap with two box-filter passes, horizontal then vertical. Each ARGB channel is
 * averaged over up to 2·radius+1 neighbours, and the window is clipped at the edges.
 */
package com.evdeza.papa.utils;

import android.graphics.Bitmap;

/**
 * 在 CPU 上模糊位图（水平、垂直各做一次半径为 radius 的盒式模糊，效果接近 stack blur），供 BlurTransformation 使用。
 */
public class StackBlur {

    public static Bitmap blur(Bitmap source, int radius, boolean canReuseInBitmap) {
        // The source is blurred in place only when reuse is allowed and the bitmap is mutable.
        // Otherwise a mutable ARGB_8888 copy is blurred.
        Bitmap bitmap = canReuseInBitmap && source.isMutable() ? source : source.copy(Bitmap.Config.ARGB_8888, true);
        // A radius below 1 returns that bitmap unblurred, which may be the copy.
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        int[] out = new int[w * h];
        pass(pix, out, w, h, radius, 1, w);
        // The second pass swaps the roles: lines become columns (len h, lines w, step w, lineStep
        // 1), and the results go back into pix.
        pass(out, pix, h, w, radius, w, 1);
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** 沿一个方向做盒式模糊：len 是这个方向的长度，step 是相邻像素的下标差，lineStep 是相邻两行的下标差。 */
    private static void pass(int[] in, int[] out, int len, int lines, int r, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // Windows shrink at the edges. Example: radius 2 at i=0 averages indices 0..2, so
                // n is 3, not 5.
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int c = in[base + k * step];
                    // The unsigned shift keeps alpha in 0..255 instead of sign-extending.
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                out[base + i * step] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
