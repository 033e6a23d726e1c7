/*
 * Replacement for the NetEase IM UIKit's SpannableBuilder (the UIKit is a source module that no
 * registry serves): builds the styled text of one TextView piece by piece — text with spans,
 * coloured and scaled text in an asset font, and images loaded from a URL (CustomImageSpan).
 */
package com.netease.nim.uikit.common.util;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import com.evdeza.xchat_core.bean.RoomMessageInfo;
import com.netease.nim.uikit.common.ui.widget.CustomImageSpan;
import com.netease.nim.uikit.common.ui.widget.CustomTypefaceSpan;

import java.util.HashMap;
import java.util.Map;

public class SpannableBuilder {

    /** Typefaces read from assets/fonts/, by file name; null for a file that could not be read. */
    private static final Map<String, Typeface> FONTS = new HashMap<>();

    private final TextView target;
    private final SpannableStringBuilder builder = new SpannableStringBuilder();

    /** target is the TextView the text is for; images loaded later redraw it. */
    public SpannableBuilder(TextView target) {
        this.target = target;
    }

    /** Appends the text with the span over it; empty text appends nothing. */
    public SpannableBuilder append(CharSequence text, Object span) {
        if (TextUtils.isEmpty(text)) {
            return this;
        }
        int start = builder.length();
        builder.append(text);
        builder.setSpan(span, start, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * Appends the text in the colour, scaled by size (1 = the TextView's size) and, when font names
     * a file under assets/fonts/ that can be read, in that typeface.
     */
    public SpannableBuilder append(String text, int color, float size, String font, Context context) {
        if (TextUtils.isEmpty(text)) {
            return this;
        }
        int start = builder.length();
        builder.append(text);
        int end = builder.length();
        builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        if (size > 0) {
            builder.setSpan(new RelativeSizeSpan(size), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        Typeface typeface = typeface(context, font);
        if (typeface != null) {
            builder.setSpan(new CustomTypefaceSpan(text, typeface), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    /**
     * Appends an image of width x height px loaded from url, drawn with the style's corners and
     * border. It takes one placeholder character; an empty url appends nothing.
     */
    public SpannableBuilder append(String url, int width, int height, RoomMessageInfo.Style style) {
        if (TextUtils.isEmpty(url)) {
            return this;
        }
        int start = builder.length();
        builder.append("-");
        builder.setSpan(new CustomImageSpan(new ColorDrawable(0), target, url, width, height, style),
                start, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpannableStringBuilder build() {
        return builder;
    }

    private static Typeface typeface(Context context, String font) {
        if (context == null || TextUtils.isEmpty(font)) {
            return null;
        }
        synchronized (FONTS) {
            if (!FONTS.containsKey(font)) {
                Typeface typeface;
                try {
                    typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + font);
                } catch (RuntimeException e) {
                    typeface = null;
                }
                FONTS.put(font, typeface);
            }
            return FONTS.get(font);
        }
    }
}
