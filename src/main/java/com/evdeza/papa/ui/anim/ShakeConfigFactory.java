/*
 * Makes the fixed shake sequence for the egg: a list of tilt angles that swings left and right
 * with less and less movement, plus a sideways shift that follows each tilt and is converted to
 * pixels for the screen's density.
 */
package com.evdeza.papa.ui.anim;

import android.content.Context;

/**
 * 砸蛋时蛋的摇晃参数：每一步的旋转角度（度）和水平位移（像素，按屏幕密度换算）。
 */
public final class ShakeConfigFactory {

    private ShakeConfigFactory() {
    }

    /**
     * Holds the two step arrays that the caller plays index by index. The fields keep the arrays
     * that were passed in.
     */
    public static class ShakeConfig {
        /**
         * 每一步的旋转角度，第一个和最后一个为 0（从静止开始、回到静止）
         */
        public final float[] rotations;
        /**
         * 每一步的水平位移，与 rotations 一样长
         */
        public final float[] offsets;

        public ShakeConfig(float[] rotations, float[] offsets) {
            this.rotations = rotations;
            this.offsets = offsets;
        }
    }

    /**
     * 左右摇三下，幅度逐渐变小
     */
    public static ShakeConfig create(Context context) {
        // The display density turns dp into pixels for this screen.
        float dp = context.getResources().getDisplayMetrics().density;
        float[] rotations = {0f, -12f, 12f, -8f, 8f, -4f, 4f, 0f};
        float[] offsets = new float[rotations.length];
        // Each shift is a quarter of the angle, in dp. Example: −12° gives −3 dp, which is −6 px
        // at density 2.
        for (int i = 0; i < rotations.length; i++) {
            // 向左倾时蛋也往左挪一点，看起来像被锤子敲歪
            offsets[i] = rotations[i] / 4f * dp;
        }
        return new ShakeConfig(rotations, offsets);
    }
}
