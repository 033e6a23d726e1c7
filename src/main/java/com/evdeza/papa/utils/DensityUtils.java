/*
 * Converts between dp and pixels using the application's display density, rounding to the nearest
 * integer by adding 0.5 before truncating.
 */
package com.evdeza.papa.utils;

/**
 * 说明：尺寸工具类
 **/
public final class DensityUtils {

  /**
   * dp转px
   */
  public static int dp2px(float dp) {
    float s = AppContext.getApplication().getResources().getDisplayMetrics().density;
    // For example, 10dp at density 2.75 becomes 27.5 + 0.5, which gives 28.
    return (int) (dp * s + 0.5f);
  }

  /**
   * px转dp
   */
  public static int px2dp(float px) {
    float s = AppContext.getApplication().getResources().getDisplayMetrics().density;
    return (int) (px / s + 0.5f);
  }
}
