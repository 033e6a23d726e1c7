/*
 * Finishes each activity in the shared AppContext.activityStack from the top down, skipping null
 * or already finishing entries, then empties the list.
 */
package com.evdeza.papa.utils;

/**
 * 说明：Activity堆栈管理
 **/
public final class ActivityStackUtils {

  /**
   * 结束所有栈中的activity
   */
  public static void finishAll() {
    try {
      for (int i = AppContext.activityStack.size() - 1; i >= 0; i--) {
        if (AppContext.activityStack.get(i) != null && !AppContext.activityStack.get(i).isFinishing()) {
          AppContext.activityStack.get(i).finish();
        }
      }
      AppContext.activityStack.clear();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
