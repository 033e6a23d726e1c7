/*
 * Answers whether an Activity, or a Context that wraps one, can still be used for UI, and whether
 * it is the top activity of the most recent task. isValidContext and isTopActivity both build on
 * isValid.
 */
package com.evdeza.xchat_framework.util.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

import java.util.List;

/**
 * Activity 状态判断：是否还能用于显示界面（没有 finishing 或 destroyed），是否在最上面。
 */
public final class ActivityStateUtil {

    private ActivityStateUtil() {
    }

    /**
     * activity 不为 null，没在结束，也没被销毁。
     */
    public static boolean isValid(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        // isDestroyed exists only from API 17 (JELLY_BEAN_MR1); before that release, isFinishing
        // alone decides.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed();
    }

    /**
     * context 不为 null；若它是（或包着）一个 Activity，则该 Activity 须 isValid。
     */
    public static boolean isValidContext(Context context) {
        if (context == null) {
            return false;
        }
        Context c = context;
        // Unwraps ContextWrapper layers until an Activity is found. A context that is not an
        // Activity and wraps none counts as valid.
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return isValid((Activity) c);
            }
            Context base = ((ContextWrapper) c).getBaseContext();
            // Stops a wrapper whose base is itself from looping forever. A null base ends the loop
            // at the instanceof test.
            if (base == c) {
                break;
            }
            c = base;
        }
        return true;
    }

    /**
     * activity 是否是它所在任务最上面的那个。
     */
    public static boolean isTopActivity(Activity activity) {
        if (!isValid(activity)) {
            return false;
        }
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // Only the most recent task is requested; an empty or null result counts as not on top.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return false;
        }
        ComponentName top = tasks.get(0).topActivity;
        // Compared by class name, so any instance of the same Activity class on top counts, not
        // only this object.
        return top != null && top.getClassName().equals(activity.getClass().getName());
    }
}
