package com.evdeza.papa.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.TypefaceSpan;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Builds a styled text for a TextView piece by piece: plain text, text with a span, coloured / scaled
 * text in a font family, and images loaded from a URL (shown at the given size once loaded; the
 * TextView is redrawn then). build() returns the text to set on the TextView.
 */
public class SpanTextBuilder {

    private final TextView textView;
    private final SpannableStringBuilder builder = new SpannableStringBuilder();

    public SpanTextBuilder(TextView textView) {
        this.textView = textView;
    }

    public SpanTextBuilder append(CharSequence text) {
        if (text != null) {
            builder.append(text);
        }
        return this;
    }

    /** text carrying span (e.g. a ForegroundColorSpan). */
    public SpanTextBuilder append(CharSequence text, Object span) {
        if (TextUtils.isEmpty(text)) {
            return this;
        }
        int start = builder.length();
        builder.append(text);
        if (span != null) {
            builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    /** text in color, scaled by relativeSize (1 = the TextView's size), in font family font (may be empty). */
    public SpanTextBuilder append(String text, int color, float relativeSize, String font, Context context) {
        if (TextUtils.isEmpty(text)) {
            return this;
        }
        int start = builder.length();
        builder.append(text);
        int end = builder.length();
        builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (relativeSize > 0 && relativeSize != 1f) {
            builder.setSpan(new RelativeSizeSpan(relativeSize), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!TextUtils.isEmpty(font)) {
            builder.setSpan(new TypefaceSpan(font), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    /** An image from url, width x height px; an empty url adds nothing. */
    public SpanTextBuilder append(String url, int width, int height) {
        if (TextUtils.isEmpty(url) || width <= 0 || height <= 0) {
            return this;
        }
        final UrlDrawable drawable = new UrlDrawable(width, height);
        int start = builder.length();
        builder.append("\uFFFC");
        builder.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        loadImage(url, width, height, drawable);
        return this;
    }

    public SpannableStringBuilder build() {
        return builder;
    }

    private void loadImage(String url, int width, int height, final UrlDrawable drawable) {
        if (textView == null) {
            return;
        }
        try {
            Glide.with(textView.getContext().getApplicationContext())
                    .asBitmap()
                    .load(url)
                    .into(new SimpleTarget<Bitmap>(width, height) {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            drawable.setBitmap(resource);
                            textView.invalidate();
                        }
                    });
        } catch (RuntimeException e) {
            // no image when loading cannot start; the space stays empty
        }
    }

    /** Fixed-size drawable that stays empty until its bitmap arrives. */
    private static class UrlDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private Bitmap bitmap;

        UrlDrawable(int width, int height) {
            setBounds(0, 0, width, height);
        }

        void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            invalidateSelf();
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            if (bitmap != null && !bitmap.isRecycled()) {
                Rect bounds = getBounds();
                canvas.drawBitmap(bitmap, null, bounds, paint);
            }
        }

        @Override
        public int getIntrinsicWidth() {
            return getBounds().width();
        }

        @Override
        public int getIntrinsicHeight() {
            return getBounds().height();
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
