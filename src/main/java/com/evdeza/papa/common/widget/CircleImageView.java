/*
 * Draws the usual image clipped to the largest circle centred in the view, then strokes the ring
 * on top, outside the clip. Colour and width are read from fields at each draw, and both setters
 * invalidate, so changes show on the next frame.
 */
package com.evdeza.papa.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.ColorInt;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * Image view that shows its image cut to a circle, with an optional ring around it
 * (setBorderColor / setBorderWidth; a width of 0 draws no ring).
 */
public class CircleImageView extends AppCompatImageView {

    private final Path clipPath = new Path();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int borderColor = 0xFFFFFFFF;
    private int borderWidth = 0;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.CENTER_CROP);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public int getBorderColor() {
        return borderColor;
    }

    /** Also gives the ring a width of 1dp when it had none, so the colour shows. */
    public void setBorderColor(@ColorInt int borderColor) {
        this.borderColor = borderColor;
        if (borderWidth == 0) {
            // Only a width of zero is replaced; a width set earlier is kept as it is.
            borderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        }
        invalidate();
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    /** Ring width in px. */
    public void setBorderWidth(int borderWidth) {
        // Negative widths clamp to 0, which draws no ring.
        this.borderWidth = Math.max(0, borderWidth);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Half the shorter side: a 100x60 view gets radius 30 centred at (50, 30), and the extra
        // width on each side stays empty.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        clipPath.reset();
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        // The save and restore limit the clip to the image, so the ring drawn below is not cut off
        // and later drawing is unaffected.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        if (borderWidth > 0) {
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            // A stroke is centred on its path, so the radius is pulled in by half the width to
            // keep the ring inside the circle: radius 30 with width 4 strokes at 28, covering 26
            // to 30.
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
        }
    }
}
