/*
 * Reads the pixel width and height from the application's display metrics on every call, without
 * caching.
 */
package com.evdeza.papa.utils;

/**
 * 说明：屏幕工具类
 **/
public final class ScreenUtils {

  /**
   * 获取屏幕的宽度px
   */
  public static int getScreenWidth() {
    return AppContext.getApplication().getResources().getDisplayMetrics().widthPixels;
  }

  /**
   * 获取屏幕的高度px
   */
  public static int getScreenHeight() {
    return AppContext.getApplication().getResources().getDisplayMetrics().heightPixels;
  }

}
