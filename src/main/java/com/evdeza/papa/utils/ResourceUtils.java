/*
 * Builds a resource URI from the package name and the decimal value of the drawable id, for image
 * loaders that take resource URIs.
 */
package com.evdeza.papa.utils;

import android.content.Context;
import android.support.annotation.DrawableRes;

/**
 * 应用资源。
 */
public class ResourceUtils {

    /**
     * 本地图片资源的 Fresco 地址：res://包名/资源id。
     */
    public static String getResourceUri(Context context, @DrawableRes int resId) {
        return "res://" + context.getPackageName() + "/" + resId;
    }
}
