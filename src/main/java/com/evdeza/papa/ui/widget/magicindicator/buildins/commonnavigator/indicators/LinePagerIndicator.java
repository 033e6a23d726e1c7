/*
 * Draws the sliding line by keeping one rectangle, lineRect, which onPageScrolled recomputes from
 * the tab bounds passed in through onPositionDataProvide and which onDraw then paints with the
 * shared Paint. Each tab's edges come from leftOf and rightOf according to mode. The two edges are
 * moved separately by the start and end interpolators, so the line can stretch and shrink while it
 * travels. Position data must be supplied before scrolling; until then both onPageScrolled and
 * onDraw do nothing. Apart from setRoundRadius, setters do not repaint, and their values show on
 * the next scroll callback.
 */
package com.evdeza.papa.ui.widget.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.evdeza.papa.ui.widget.magicindicator.buildins.UIUtil;
import com.evdeza.papa.ui.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.evdeza.papa.ui.widget.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.Arrays;
import java.util.List;

/**
 * A rounded line at the bottom under the selected tab that slides along while the pager scrolls.
 * Width by mode: MODE_MATCH_EDGE the whole title, MODE_WRAP_CONTENT the title's text, MODE_EXACTLY
 * lineWidth, centred. With several colours the line takes the colour of the tab it is under
 * (blended while sliding).
 */
public class LinePagerIndicator extends View implements IPagerIndicator {

    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    private int mode = MODE_MATCH_EDGE;
    private float lineHeight;
    /**
     * Used only in MODE_EXACTLY; it defaults to 10dp, just as the line height defaults to 3dp.
     */
    private float lineWidth;
    private float roundRadius;
    /**
     * Inset from both ends of the tab or its text in the two non-exact modes; MODE_EXACTLY ignores
     * it.
     */
    private float xOffset;
    /**
     * Lifts the line this many px above the view's bottom edge.
     */
    private float yOffset;
    /**
     * Drives the left edge while the right edge follows endInterpolator; with different curves the
     * line stretches ahead and then catches up.
     */
    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();
    private List<Integer> colors;
    /**
     * Held by reference as given by the navigator, one entry per tab.
     */
    private List<PositionData> positionDataList;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF lineRect = new RectF();

    public LinePagerIndicator(Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
        lineHeight = UIUtil.dip2px(context, 3);
        lineWidth = UIUtil.dip2px(context, 10);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This also leaves the canvas empty until data arrives; before the first scroll callback
        // lineRect is still empty.
        if (positionDataList == null || positionDataList.isEmpty()) {
            return;
        }
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint);
    }

    private float leftOf(PositionData data) {
        switch (mode) {
            case MODE_WRAP_CONTENT:
                return data.mContentLeft + xOffset;
            case MODE_EXACTLY:
                // Centres a line of lineWidth in the tab: mLeft 100, width 80 and lineWidth 30
                // give left 125 here and right 155 in rightOf.
                return data.mLeft + (data.width() - lineWidth) / 2;
            default:
                return data.mLeft + xOffset;
        }
    }

    private float rightOf(PositionData data) {
        switch (mode) {
            case MODE_WRAP_CONTENT:
                return data.mContentRight - xOffset;
            case MODE_EXACTLY:
                return data.mLeft + (data.width() + lineWidth) / 2;
            default:
                return data.mRight - xOffset;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positionDataList == null || positionDataList.isEmpty()) {
            return;
        }
        int last = positionDataList.size() - 1;
        // Clamping makes the last tab its own neighbour, so on the final page the line stays put
        // instead of reading past the list.
        PositionData current = positionDataList.get(Math.max(0, Math.min(position, last)));
        PositionData next = positionDataList.get(Math.max(0, Math.min(position + 1, last)));

        if (colors != null && !colors.isEmpty()) {
            // Colours repeat by position modulo their count: with three colours, position 4 uses
            // colour 1 and blends toward colour 2 as positionOffset goes from 0 to 1.
            int currentColor = colors.get(Math.abs(position) % colors.size());
            int nextColor = colors.get(Math.abs(position + 1) % colors.size());
            paint.setColor(UIUtil.blendColor(currentColor, nextColor, positionOffset));
        }

        float leftX = leftOf(current);
        float nextLeftX = leftOf(next);
        float rightX = rightOf(current);
        float nextRightX = rightOf(next);
        // Linear example: leftX 100, nextLeftX 200 and offset 0.5 give left 150.
        float left = leftX + (nextLeftX - leftX) * startInterpolator.getInterpolation(positionOffset);
        float right = rightX + (nextRightX - rightX) * endInterpolator.getInterpolation(positionOffset);
        float bottom = getHeight() - yOffset;
        lineRect.set(left, bottom - lineHeight, right, bottom);
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        positionDataList = dataList;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        // Rejects other values, which leftOf and rightOf would otherwise treat as MODE_MATCH_EDGE.
        if (mode != MODE_MATCH_EDGE && mode != MODE_WRAP_CONTENT && mode != MODE_EXACTLY) {
            throw new IllegalArgumentException("mode " + mode + " not supported.");
        }
        this.mode = mode;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public float getLineHeight() {
        return lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
        // Unlike the other setters, this one repaints at once, since the radius is read only in
        // onDraw.
        invalidate();
    }

    public float getRoundRadius() {
        return roundRadius;
    }

    public void setXOffset(float xOffset) {
        this.xOffset = xOffset;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        // Null falls back to linear, so onPageScrolled never has to check.
        this.startInterpolator = startInterpolator == null ? new LinearInterpolator() : startInterpolator;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        this.endInterpolator = endInterpolator == null ? new LinearInterpolator() : endInterpolator;
    }

    public void setColors(Integer... colors) {
        // Arrays.asList gives a fixed-size list backed by the given array. The first colour is
        // applied at once so the line has a colour before any scroll; an empty call leaves the
        // current paint colour.
        this.colors = Arrays.asList(colors);
        if (!this.colors.isEmpty()) {
            paint.setColor(this.colors.get(0));
        }
    }

    public List<Integer> getColors() {
        return colors;
    }

    /**
     * Returns the live Paint, so changes made to it show on the next draw.
     */
    public Paint getPaint() {
        return paint;
    }
}
