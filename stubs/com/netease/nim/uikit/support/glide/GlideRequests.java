/*
 * Replacement for the GlideRequests class that Glide's annotation processor generates for the
 * NetEase IM UIKit (see GlideApp): starts GlideRequest loads on a Glide RequestManager.
 */
package com.netease.nim.uikit.support.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.RequestManager;

public class GlideRequests {

    private final RequestManager requestManager;

    GlideRequests(RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    /** Loads the model (URL string, resource id, Drawable, Uri, File...) as a Drawable. */
    public GlideRequest<Drawable> load(Object model) {
        return new GlideRequest<>(requestManager.asDrawable()).load(model);
    }

    public GlideRequest<Bitmap> asBitmap() {
        return new GlideRequest<>(requestManager.asBitmap());
    }

    /** Cancels the load into the view and frees its resources. */
    public void clear(View view) {
        requestManager.clear(view);
    }
}
