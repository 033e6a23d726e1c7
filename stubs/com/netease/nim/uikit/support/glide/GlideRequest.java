/*
 * Replacement for the GlideRequest class that Glide's annotation processor generates for the
 * NetEase IM UIKit (see GlideApp): a Glide RequestBuilder with the RequestOptions setters chained
 * on it; the options are applied when the load goes into its target.
 */
package com.netease.nim.uikit.support.glide;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;

public class GlideRequest<T> {

    private final RequestBuilder<T> builder;
    private RequestOptions options = new RequestOptions();

    GlideRequest(RequestBuilder<T> builder) {
        this.builder = builder;
    }

    public GlideRequest<T> load(Object model) {
        builder.load(model);
        return this;
    }

    public GlideRequest<T> placeholder(int resourceId) {
        options = options.placeholder(resourceId);
        return this;
    }

    public GlideRequest<T> error(int resourceId) {
        options = options.error(resourceId);
        return this;
    }

    public GlideRequest<T> fitCenter() {
        options = options.fitCenter();
        return this;
    }

    public GlideRequest<T> dontAnimate() {
        options = options.dontAnimate();
        return this;
    }

    public GlideRequest<T> dontTransform() {
        options = options.dontTransform();
        return this;
    }

    public GlideRequest<T> transform(Transformation<Bitmap> transformation) {
        options = options.transform(transformation);
        return this;
    }

    /** Loads at size x size pixels. */
    public GlideRequest<T> override(int size) {
        options = options.override(size);
        return this;
    }

    public GlideRequest<T> listener(RequestListener<T> listener) {
        builder.listener(listener);
        return this;
    }

    public ViewTarget<ImageView, T> into(ImageView view) {
        return builder.apply(options).into(view);
    }

    public <Y extends Target<T>> Y into(Y target) {
        return builder.apply(options).into(target);
    }
}
