/*
 * Static helpers that put remote or resource images into views and warm caches before display.
 * Glide paths serve plain ImageView targets, application-wide preloading and bitmap delivery
 * through ImageLoadCallback. Fresco paths drive SimpleDraweeView controllers and disk prefetch,
 * and one helper starts an SVGA parse. No state is kept between calls, so each method can be used
 * on its own.
 */
package com.evdeza.papa.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.evdeza.papa.utils.AppContext;
import com.evdeza.papa.utils.ResourceUtils;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.orhanobut.logger.Logger;

import java.net.URL;

public class ImageLoader {
    /**
     * 裁剪显示
     */
    public static void loadCenterCrop(String url, ImageView imageView) {
        // The Glide request is bound to the view's context, so it follows that screen's lifecycle
        // and replaces any earlier request on the same ImageView.
        RequestOptions options = new RequestOptions().centerCrop();
        Glide.with(imageView.getContext()).load(url).apply(options).into(imageView);
    }
    /**
     * 圆形裁剪显示，跳过内存缓存
     */
    public static void loadCircleCrop(String url, ImageView imageView) {
        // With both disk and memory caching turned off, every call fetches and decodes the URL
        // again rather than showing a cached copy.
        RequestOptions options = RequestOptions.circleCropTransform()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true);
        Glide.with(imageView.getContext()).load(url).apply(options).into(imageView);
    }

    /**
     * 加载本地图片
     */
    public static void loadResourceUri(SimpleDraweeView simpleDraweeView, @DrawableRes int localResId) {
        // ResourceUtils turns the resource id into a URI string that Fresco can resolve. Passing
        // the old controller lets Fresco reuse it instead of building a new one each time.
        Uri draweeUri = Uri.parse(ResourceUtils.getResourceUri(simpleDraweeView.getContext(), localResId));
        DraweeController mDraweeController = Fresco.newDraweeControllerBuilder()
                .setUri(draweeUri)
                .setAutoPlayAnimations(true)
                .setOldController(simpleDraweeView.getController())
                .build();
        simpleDraweeView.setController(mDraweeController);
    }

    /**
     * Same controller setup as loadResourceUri, but fed a URL string, so animated images start
     * playing as soon as they are ready.
     */
    public static void loadDraweeUrl(SimpleDraweeView simpleDraweeView, String draweeUrl) {
        DraweeController mDraweeController = Fresco.newDraweeControllerBuilder()
                .setUri(draweeUrl)
                .setAutoPlayAnimations(true)
                .setOldController(simpleDraweeView.getController())
                .build();
        simpleDraweeView.setController(mDraweeController);
    }

    public static void preloadImage(Context context, String imageUrl) {
        // Null or empty URLs are ignored here, while the display helpers above pass them straight
        // to Glide.
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        RequestOptions options = new RequestOptions().centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // The application context keeps the preload running after the calling screen closes, and
        // DiskCacheStrategy.ALL stores both the source data and the transformed result.
        Glide.with(context.getApplicationContext()).load(imageUrl).apply(options).preload();
    }

    /**
     * 通过 Fresco 图片管线预取图片
     */
    public static void prefetchImage(Context context, String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            // Only the disk cache is filled; nothing is decoded into memory, so a later display
            // still decodes from disk.
            Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(imageUrl), context.getApplicationContext());
        }
    }

    public static void preloadSvga(Context context, String url) {
        try {
            if (!TextUtils.isEmpty(url)) {
                // Both parse callbacks are empty. Any exception from building the URL or starting
                // the parse is caught below and only logged.
                SVGAParser svgaParser = new SVGAParser(context.getApplicationContext());
                svgaParser.parse(new URL(url), new SVGAParser.ParseCompletion() {

                    @Override
                    public void onComplete(SVGAVideoEntity videoItem) {

                    }

                    @Override
                    public void onError() {

                    }
                });
            }
        } catch (Exception e) {
            Logger.e("预加载svga异常");
        }
    }

    public static void loadBitmap(String imageUrl, final ImageLoadCallback callback) {
        // The application context ties this request to no screen, so it can finish after the
        // caller is gone; Glide delivers the result on the main thread.
        Glide.with(AppContext.getAppContext()).asBitmap().load(imageUrl).into(new SimpleTarget() {

            @Override
            public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                // asBitmap makes the loaded resource a Bitmap, so the cast on the raw SimpleTarget
                // holds.
                applyBitmap((Bitmap) resource, transition);
            }

            public void applyBitmap(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                callback.onReady(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                // The caller learns of a failure only through onFailed, with no cause attached.
                callback.onFailed();
            }
        });
    }

    /**
     * Receives the outcome of loadBitmap: either a decoded bitmap or a bare failure signal.
     */
    public interface ImageLoadCallback {
        void onReady(Bitmap bitmap);

        void onFailed();
    }
}
