/*
 * Plays SVGA animations on an SVGAImageView from a URL, from a URL with replacement images, or
 * from an assets file, using the parser that SvgaCache holds. Each method returns at once when the
 * view or source is missing. Decoding finishes in a ParseCompletion: onComplete wraps the entity
 * in an SVGADrawable, sets it on the view and starts playback. onError does nothing, so a failed
 * load leaves the view as it was. playUrl and playAssets forward unchanged to the URL and assets
 * loaders.
 */
package com.evdeza.papa.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import com.evdeza.views.svga.SvgaCache;
import com.evdeza.xchat_core.common.SvgaInfoBean;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.URL;
import java.util.Map;

/**
 * Svga动画工具类
 */
public class SvgaUtils {

    public static void loadSvgaInfo(SVGAImageView view, final SvgaInfoBean info) {
        if (view == null || info == null || TextUtils.isEmpty(info.url)) {
            return;
        }
        try {
            // new URL throws MalformedURLException for an address it cannot parse; the catch below
            // only prints it.
            SvgaCache.getInstance().getParser().decodeFromURL(new URL(info.url), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    // With a non-empty map, each entry swaps one image in the animation. The
                    // entry's value is passed as the image URL and its key as the animation's
                    // image key.
                    if (info.svgaResourceMap != null && !info.svgaResourceMap.isEmpty()) {
                        SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
                        for (Map.Entry<String, String> entry : info.svgaResourceMap.entrySet()) {
                            dynamicEntity.setDynamicImage(entry.getValue(), entry.getKey());
                        }
                        SVGADrawable drawable = new SVGADrawable(videoItem, dynamicEntity);
                        view.setImageDrawable(drawable);
                    } else {
                        // With no replacements the entity is shown as it is.
                        SVGADrawable drawable = new SVGADrawable(videoItem);
                        view.setImageDrawable(drawable);
                    }
                    // Playback starts only after decoding has completed, using the view's current
                    // loop and scale settings.
                    view.startAnimation();
                }

                @Override
                public void onError() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadSvgaUrl(SVGAImageView view, String url) {
        if (TextUtils.isEmpty(url) || view == null) {
            return;
        }
        try {
            // Same flow as loadSvgaInfo without image replacements; a malformed URL is caught and
            // printed.
            SvgaCache.getInstance().getParser().decodeFromURL(new URL(url), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    SVGADrawable drawable = new SVGADrawable(videoItem);
                    view.setImageDrawable(drawable);
                    view.startAnimation();
                }

                @Override
                public void onError() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Thin aliases so callers can use play naming; behavior is identical to the loaders they call.
     */
    public static void playUrl(SVGAImageView view, String url) { loadSvgaUrl(view, url); }
    public static void playAssets(SVGAImageView view, String name) { loadSvgaByName(view, name); }

    public static void loadSvgaByName(SVGAImageView view, String name) {
        if (TextUtils.isEmpty(name) || view == null) {
            return;
        }
        // The name is an assets path. decodeFromAssets takes it directly, so no URL parsing and no
        // try block are needed here.
        SvgaCache.getInstance().getParser().decodeFromAssets(name, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                SVGADrawable drawable = new SVGADrawable(videoItem);
                view.setImageDrawable(drawable);
                view.startAnimation();
            }

            @Override
            public void onError() {

            }
        });
    }

    public static void loadSvgaLooped(SVGAImageView view, String name, int loop, final SVGACallback callback) {
        if (TextUtils.isEmpty(name) || view == null) {
            return;
        }
        // Same assets decoding as loadSvgaByName, plus playback options set on the view before the
        // animation starts.
        SvgaCache.getInstance().getParser().decodeFromAssets(name, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                SVGADrawable drawable = new SVGADrawable(videoItem);
                // These settings are applied only after decoding succeeds. The callback receives
                // the animation's events, and setClearsAfterStop(true) clears the drawn frame once
                // playback stops.
                view.setLoops(loop);
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                view.setCallback(callback);
                view.setClearsAfterStop(true);
                view.setImageDrawable(drawable);
                view.startAnimation();
            }

            @Override
            public void onError() {

            }
        });
    }

}
