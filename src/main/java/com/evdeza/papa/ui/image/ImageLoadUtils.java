/*
 * A thin static pass-through that forwards avatar loading to ImageLoader.loadAvatar with a
 * non-circular crop.
 */
package com.evdeza.papa.ui.image;

import android.content.Context;
import android.widget.ImageView;

/**
 * 头像加载的简写，见 {@link ImageLoader#loadAvatar(Context, String, ImageView)}。
 */
public class ImageLoadUtils {

    public static void loadAvatar(Context context, String avatar, ImageView imageView) {
        ImageLoader.loadAvatar(context, avatar, imageView);
    }
}
