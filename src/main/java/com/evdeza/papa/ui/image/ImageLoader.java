/*
 * Each public method builds a Glide RequestOptions and hands it to the private into method. into
 * is the single place that checks for a null view and for a finishing or destroyed Activity. It
 * also handles a null or empty model: it cancels any pending load and shows the options'
 * placeholder, or clears the view when there is none. loadAvatar is the exception: for an empty
 * url it sets the default head itself, before reaching into. Several public methods are aliases of
 * others and differ only in name.
 */
package com.evdeza.papa.ui.image;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.evdeza.papa.R;
import com.evdeza.papa.utils.BlurTransformation;

/**
 * 界面里加载网络图片的入口（Glide）。头像没有地址时显示默认头像，其它图片没有地址时清空或显示占位图。
 * 继承 utils.image.ImageLoader，那里的 loadCenterCrop / loadCircleCrop / preloadImage / loadBitmap 等也可以从这里调用。
 * context 是已经销毁的 Activity 时不加载。
 */
public class ImageLoader extends com.evdeza.papa.utils.image.ImageLoader {

    /**
     * 缩略图的边长（像素）。
     */
    private static final int THUMBNAIL_SIZE = 300;

    // ===================== 普通图片 =====================

    public static void loadImage(Context context, String url, ImageView imageView) {
        // A placeholder of 0 means no placeholder or error image is set.
        loadImage(context, url, imageView, 0);
    }

    /**
     * @param placeholder 加载中和加载失败时显示的图，0 表示不显示
     */
    public static void loadImage(Context context, String url, ImageView imageView, @DrawableRes int placeholder) {
        // DiskCacheStrategy.ALL caches both the original download and the transformed result, so
        // the same url reloaded at another size can skip the network.
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
        if (placeholder != 0) {
            // The placeholder also serves as the error image, so a failed load looks the same as
            // one still in progress.
            options = options.placeholder(placeholder).error(placeholder);
        }
        into(context, url, imageView, options);
    }

    /**
     * @param circle true 时裁成圆形
     */
    public static void loadImage(Context context, String url, ImageView imageView, boolean circle) {
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
        if (circle) {
            options = options.circleCrop();
        }
        into(context, url, imageView, options);
    }

    public static void loadImageWithPlaceholder(Context context, String url, ImageView imageView, @DrawableRes int placeholder) {
        loadImage(context, url, imageView, placeholder);
    }

    /**
     * 同 {@link #loadImage(Context, String, ImageView)}。
     */
    public static void load(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView);
    }

    /**
     * 同 {@link #loadImage(Context, String, ImageView, boolean)}。
     */
    public static void load(Context context, String url, ImageView imageView, boolean circle) {
        loadImage(context, url, imageView, circle);
    }

    /**
     * 等级、勋章等小图标：不做淡入动画；地址为空时清空图片。
     */
    public static void loadIcon(Context context, String url, ImageView imageView) {
        // No placeholder is set, so into clears the view when the url is empty.
        into(context, url, imageView, new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate());
    }

    /**
     * 列表里的小图：按 THUMBNAIL_SIZE 缩小并居中裁剪。
     */
    public static void loadThumbnail(Context context, String url, ImageView imageView) {
        // No disk cache strategy is set here, so Glide's default applies. For an empty url, into
        // shows default_cover because it is the placeholder.
        RequestOptions options = new RequestOptions()
                .override(THUMBNAIL_SIZE, THUMBNAIL_SIZE)
                .centerCrop()
                .placeholder(R.drawable.default_cover)
                .error(R.drawable.default_cover);
        into(context, url, imageView, options);
    }

    /**
     * 居中裁剪后切圆角。
     *
     * @param radius 圆角半径（像素）
     */
    public static void loadRoundImage(Context context, String url, ImageView imageView, @DrawableRes int placeholder, int radius) {
        loadRounded(context, url, imageView, placeholder, radius);
    }

    public static void loadRoundedImage(Context context, String url, ImageView imageView, @DrawableRes int placeholder, int radius) {
        loadRounded(context, url, imageView, placeholder, radius);
    }

    /**
     * 本地图片资源的圆角版本。
     */
    public static void loadRoundedImage(Context context, @DrawableRes int resId, ImageView imageView, @DrawableRes int placeholder, int radius) {
        loadRounded(context, resId, imageView, placeholder, radius);
    }

    private static void loadRounded(Context context, Object model, ImageView imageView, @DrawableRes int placeholder, int radius) {
        RequestOptions options = new RequestOptions()
                .transforms(new CenterCrop(), new RoundedCorners(Math.max(radius, 1)))
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        if (placeholder != 0) {
            options = options.placeholder(placeholder).error(placeholder);
        }
        // The model is either a String url or an Integer resource id. Only an empty String
        // triggers into's clearing branch.
        into(context, model, imageView, options);
    }

    /**
     * 房间背景：居中裁剪；地址为空时清空背景。
     */
    public static void loadBackground(Context context, String url, ImageView imageView) {
        into(context, url, imageView, new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL));
    }

    // ===================== 头像 =====================

    public static void loadAvatar(Context context, String url, ImageView imageView) {
        loadAvatar(context, url, imageView, false);
    }

    /**
     * 头像：地址为空时显示默认头像。
     *
     * @param circle true 时裁成圆形（控件本身不是圆形时用）
     */
    public static void loadAvatar(Context context, String url, ImageView imageView, boolean circle) {
        // The null check must come first, because the empty-url branch touches imageView directly
        // instead of going through into.
        if (imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(R.drawable.default_user_head);
            return;
        }
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.default_user_head)
                .error(R.drawable.default_user_head)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate();
        // Exactly one crop is applied, and the control's shape decides which one.
        options = circle ? options.circleCrop() : options.centerCrop();
        into(context, url, imageView, options);
    }

    /**
     * 同 {@link #loadAvatar(Context, String, ImageView)}。
     */
    public static void display(Context context, String url, ImageView imageView) {
        loadAvatar(context, url, imageView);
    }

    /**
     * 把头像模糊后作为背景图。
     */
    public static void loadAvatarBackground(Context context, String url, ImageView imageView) {
        // With an empty url this returns without touching the view, so any earlier background
        // stays visible.
        if (imageView == null || TextUtils.isEmpty(url)) {
            return;
        }
        // The application context is passed to the blur transformation so that it does not hold on
        // to an Activity.
        Context appContext = imageView.getContext().getApplicationContext();
        RequestOptions options = new RequestOptions()
                .transforms(new CenterCrop(), new BlurTransformation(appContext, 25, 3))
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        into(context, url, imageView, options);
    }

    // ===================== 内部 =====================

    private static void into(Context context, Object model, ImageView imageView, RequestOptions options) {
        if (imageView == null) {
            return;
        }
        // A null context falls back to the view's own context. The same loadContext is used for
        // both the destroyed-Activity check and Glide.with.
        Context loadContext = context != null ? context : imageView.getContext();
        if (loadContext instanceof Activity) {
            Activity activity = (Activity) loadContext;
            // Glide.with refuses a destroyed Activity by throwing, so the load is skipped instead.
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }
        if (model == null || (model instanceof String && TextUtils.isEmpty((String) model))) {
            // 没有地址：取消这个控件上未完成的加载，显示占位图（没有占位图时清空）
            Glide.with(loadContext).clear(imageView);
            // getPlaceholderId() is 0 when no placeholder was set. For example, loadIcon with an
            // empty url clears the view, while loadThumbnail shows default_cover.
            if (options.getPlaceholderId() != 0) {
                imageView.setImageResource(options.getPlaceholderId());
            } else {
                imageView.setImageDrawable(null);
            }
            return;
        }
        Glide.with(loadContext).load(model).apply(options).into(imageView);
    }
}
