// Stand-in for SVGAPlayer's SVGADrawable: the drawable SVGAImageView plays. It does not render SVGA
// vector frames; it draws a plain translucent placeholder (plus any replacement images of its
// SVGADynamicEntity) and remembers the current frame.
package com.opensource.svgaplayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Each replacement bitmap is stretched over the whole bounds instead of its layer's rectangle, in
 * the map's iteration order. Dynamic texts and hidden flags are never drawn, and currentFrame
 * changes nothing in the picture beyond a redraw.
 */
public class SVGADrawable extends Drawable {

    private final SVGAVideoEntity videoItem;
    private final SVGADynamicEntity dynamicItem;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int currentFrame = 0;
    private boolean cleared = true;

    public SVGADrawable(SVGAVideoEntity videoItem, SVGADynamicEntity dynamicItem) {
        this.videoItem = videoItem;
        this.dynamicItem = dynamicItem;
        paint.setColor(0x22FFFFFF);
    }

    public SVGADrawable(SVGAVideoEntity videoItem) {
        this(videoItem, new SVGADynamicEntity());
    }

    public SVGAVideoEntity getVideoItem() {
        return videoItem;
    }

    public SVGADynamicEntity getDynamicItem() {
        return dynamicItem;
    }

    public int getCurrentFrame() {
        return currentFrame;
    }

    public void setCurrentFrame(int value) {
        if (currentFrame == value) {
            return;
        }
        currentFrame = value;
        invalidateSelf();
    }

    public boolean getCleared() {
        return cleared;
    }

    /** A cleared drawable draws nothing (used after stopAnimation(true)). */
    public void setCleared(boolean value) {
        if (cleared == value) {
            return;
        }
        cleared = value;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (cleared) {
            return;
        }
        Rect bounds = getBounds();
        canvas.drawRect(bounds, paint);
        if (dynamicItem != null) {
            for (Bitmap bitmap : dynamicItem.getDynamicImage().values()) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    canvas.drawBitmap(bitmap, null, bounds, null);
                }
            }
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
