/*
 * Clears the InputMethodManager fields mCurRootView, mServedView and mNextServedView, through
 * reflection, when they hold views of the given context. It runs only on API 19 through 23. The
 * loop nulls each field whose view belongs to that context and stops at the first view owned by
 * another context.
 */
package com.evdeza.papa.utils;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * 输入法修复类
 */

public class InputMethodFixer {

    /**
     * 修复部分手机输入法内存泄漏的Bug
     */
    public static void fixInputMethodLeak(Context context) {
        // Outside KitKat to Marshmallow nothing is touched.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ||
                Build.VERSION.SDK_INT > Build.VERSION_CODES.M) return;

        if (context == null) return;

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;

        String[] arr = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
        Field f;
        Object objGet;
        for (String param : arr) {
            try {
                // A field missing on a device raises NoSuchFieldException. It is caught below, so
                // the next field is still tried.
                f = imm.getClass().getDeclaredField(param);
                if (!f.isAccessible()) {
                    f.setAccessible(true);
                }
                objGet = f.get(imm);
                // A null field or a value that is not a View is skipped, and the loop goes on to
                // the next name.
                if (objGet != null && objGet instanceof View) {
                    View vGet = (View) objGet;
                    if (vGet.getContext() == context) { // 被InputMethodManager持有引用的context是想要目标销毁的
                        f.set(imm, null); // 置空，破坏掉path to gc节点
                    } else {
                        // 不是想要目标销毁的，即为又进了另一层界面了，不要处理，避免影响原逻辑,也就不用继续for循环了
                        break;
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}
