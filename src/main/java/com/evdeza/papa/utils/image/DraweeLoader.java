/*
 * Passes a URL load into a SimpleDraweeView straight to ImageLoader.loadDraweeUrl.
 */
package com.evdeza.papa.utils.image;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 同 {@link ImageLoader#loadDraweeUrl(SimpleDraweeView, String)}。
 */
public class DraweeLoader {

    public static void loadDraweeUrl(SimpleDraweeView view, String url) {
        ImageLoader.loadDraweeUrl(view, url);
    }
}
