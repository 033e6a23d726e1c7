// Stand-in for SVGAPlayer's SVGAParser: turns an asset name or a URL into an SVGAVideoEntity. This
// stand-in downloads and decodes nothing: it checks the source, builds an entity that names it and
// calls the completion on the main thread (onComplete, or onError for a missing / unusable source).
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.net.URL;

public class SVGAParser {

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    /** Same callback shape as ParseCompletion, under the name some callers use. */
    public interface ParseCallback extends ParseCompletion {
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
        this.context = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** An animation bundled as an asset, e.g. "hat_king.svga". */
    public void parse(String assetsName, ParseCompletion callback) {
        decodeFromAssets(assetsName, callback);
    }

    /** An animation at an http(s) or file URL. */
    public void parse(URL url, ParseCompletion callback) {
        decodeFromURL(url, callback);
    }

    public void decodeFromAssets(String name, ParseCompletion callback) {
        if (TextUtils.isEmpty(name)) {
            deliverError(callback);
            return;
        }
        deliver(new SVGAVideoEntity(name), callback);
    }

    public void decodeFromURL(URL url, ParseCompletion callback) {
        if (url == null) {
            deliverError(callback);
            return;
        }
        String protocol = url.getProtocol();
        if (!"http".equals(protocol) && !"https".equals(protocol) && !"file".equals(protocol)) {
            deliverError(callback);
            return;
        }
        deliver(new SVGAVideoEntity(url.toString()), callback);
    }

    public Context getContext() {
        return context;
    }

    private void deliver(final SVGAVideoEntity entity, final ParseCompletion callback) {
        if (callback == null) {
            return;
        }
        mainHandler.post(() -> callback.onComplete(entity));
    }

    private void deliverError(final ParseCompletion callback) {
        if (callback == null) {
            return;
        }
        mainHandler.post(callback::onError);
    }
}
