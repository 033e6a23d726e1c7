// Stand-in for SVGAPlayer's SVGADynamicEntity: per-key replacements (images, texts, hidden layers) for
// an animation. SVGADrawable draws the replacement images over its placeholder.
package com.opensource.svgaplayer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Only hidden flags, images and texts are kept. The SDK's other replacement kinds, such as
 * setDynamicDrawer and StaticLayout texts, are absent. Of what is kept, SVGADrawable draws only
 * the images, so the texts and hidden flags are stored but never take effect.
 */
public class SVGADynamicEntity {

    private final Map<String, Boolean> dynamicHidden = new HashMap<>();
    private final Map<String, Bitmap> dynamicImage = new HashMap<>();
    private final Map<String, String> dynamicText = new HashMap<>();
    private final Map<String, TextPaint> dynamicTextPaint = new HashMap<>();

    public void setHidden(boolean value, String forKey) {
        dynamicHidden.put(forKey, value);
    }

    public void setDynamicImage(Bitmap bitmap, String forKey) {
        dynamicImage.put(forKey, bitmap);
    }

    /** Downloads the image on a worker thread; it is stored for the key on the main thread. */
    public void setDynamicImage(final String url, final String forKey) {
        if (url == null || forKey == null) {
            return;
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(20000);
                connection.setRequestMethod("GET");
                connection.connect();
                try (InputStream in = connection.getInputStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap != null) {
                        handler.post(() -> dynamicImage.put(forKey, bitmap));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    public void setDynamicText(String text, TextPaint textPaint, String forKey) {
        dynamicText.put(forKey, text);
        dynamicTextPaint.put(forKey, textPaint);
    }

    public void clearDynamicObjects() {
        dynamicHidden.clear();
        dynamicImage.clear();
        dynamicText.clear();
        dynamicTextPaint.clear();
    }

    public Map<String, Boolean> getDynamicHidden() {
        return dynamicHidden;
    }

    public Map<String, Bitmap> getDynamicImage() {
        return dynamicImage;
    }

    public Map<String, String> getDynamicText() {
        return dynamicText;
    }

    public Map<String, TextPaint> getDynamicTextPaint() {
        return dynamicTextPaint;
    }
}
