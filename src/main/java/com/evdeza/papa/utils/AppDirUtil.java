/*
 * Finds the app's private external files directory, or the internal files directory if there is no
 * external storage, and creates it if it is missing. It returns the path with a trailing
 * separator.
 */
package com.evdeza.papa.utils;

import android.content.Context;

import java.io.File;

/**
 * 应用自己的文件目录。
 */
public class AppDirUtil {

    /**
     * 应用私有的外部文件目录（没有外部存储时用内部 files 目录），以 “/” 结尾，目录不存在时先建好。
     */
    public static String getAppDir() {
        Context context = AppContext.getAppContext();
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String path = dir.getAbsolutePath();
        // The trailing separator lets a caller append a file name straight onto the result.
        return path.endsWith(File.separator) ? path : path + File.separator;
    }
}
