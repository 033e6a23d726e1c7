/*
 * Loads a URL or a drawable resource into a SimpleDraweeView. Both methods pass their arguments
 * unchanged to the matching ImageLoader method.
 */
package com.evdeza.papa.utils.fresco;

import android.support.annotation.DrawableRes;

import com.evdeza.papa.utils.image.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 用 Fresco 显示图片（支持动图自动播放），实现见 {@link ImageLoader}。
 */
public class FrescoUtils {

    public static void loadUrl(SimpleDraweeView view, String url) {
        ImageLoader.loadDraweeUrl(view, url);
    }

    public static void loadResource(SimpleDraweeView view, @DrawableRes int resId) {
        ImageLoader.loadResourceUri(view, resId);
    }
}
