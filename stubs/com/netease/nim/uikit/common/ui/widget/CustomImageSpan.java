/*
 * Replacement for the NetEase IM UIKit's CustomImageSpan (the UIKit is a source module that no
 * registry serves): an ImageSpan drawn centred on the text line. With a URL it shows the
 * placeholder at width x height until Glide has loaded the image, then draws the image (with the
 * room message style's rounded corners and border, if given) and makes the target TextView lay
 * its text out again.
 */
package com.netease.nim.uikit.common.ui.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.evdeza.xchat_core.bean.RoomMessageInfo;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;

public class CustomImageSpan extends ImageSpan {

    private Drawable drawable;

    /** Draws the given drawable, whose bounds the caller has set. */
    public CustomImageSpan(Drawable drawable) {
        super(drawable);
        this.drawable = drawable;
    }

    public CustomImageSpan(Drawable placeholder, TextView target, String url, int width, int height) {
        this(placeholder, target, url, width, height, null);
    }

    public CustomImageSpan(Drawable placeholder, final TextView target, String url, final int width,
                           final int height, final RoomMessageInfo.Style style) {
        super(placeholder);
        placeholder.setBounds(0, 0, width, height);
        this.drawable = placeholder;
        if (target == null || TextUtils.isEmpty(url) || width <= 0 || height <= 0) {
            return;
        }
        Glide.with(target.getContext()).asBitmap().load(url).into(new SimpleTarget<Bitmap>(width, height) {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                Bitmap shown = style == null ? resource : applyStyle(resource, width, height, style);
                BitmapDrawable loaded = new BitmapDrawable(target.getResources(), shown);
                loaded.setBounds(0, 0, width, height);
                drawable = loaded;
                // Setting the same text again makes the TextView measure and draw the new image.
                target.setText(target.getText());
            }
        });
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        android.graphics.Rect rect = drawable.getBounds();
        if (fm != null) {
            // Centres the line's font box on the image, growing it when the image is taller.
            Paint.FontMetricsInt font = paint.getFontMetricsInt();
            int fontHeight = font.descent - font.ascent;
            int imageHeight = rect.bottom - rect.top;
            int lineHeight = Math.max(fontHeight, imageHeight);
            int centerY = font.ascent + fontHeight / 2;
            fm.ascent = centerY - lineHeight / 2;
            fm.top = fm.ascent;
            fm.descent = fm.ascent + lineHeight;
            fm.bottom = fm.descent;
        }
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        Drawable d = drawable;
        canvas.save();
        int transY = top + ((bottom - top) - d.getBounds().height()) / 2;
        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }

    /**
     * The image scaled to width x height with the style's corner radius and border (both in dp;
     * the border colour as "#RRGGBB" or "RRGGBB", white when missing or unreadable).
     */
    private static Bitmap applyStyle(Bitmap source, int width, int height, RoomMessageInfo.Style style) {
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        float radius = ScreenUtil.dip2px(style.borderRadius);
        float border = ScreenUtil.dip2px(style.borderWidth);
        RectF rect = new RectF(0, 0, width, height);

        Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        imagePaint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(rect, radius, radius, imagePaint);

        if (border > 0) {
            Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(border);
            borderPaint.setColor(parseColor(style.borderColor));
            rect.inset(border / 2, border / 2);
            canvas.drawRoundRect(rect, radius, radius, borderPaint);
        }
        return output;
    }

    private static int parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return Color.WHITE;
        }
        String value = color.trim();
        if (!value.startsWith("#")) {
            value = "#" + value;
        }
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return Color.WHITE;
        }
    }
}
