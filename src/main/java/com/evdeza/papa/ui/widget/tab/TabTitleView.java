/*
 * Reacts to the navigator's selection callbacks by setting the text colour and a uniform scale,
 * and reports its text bounds for indicators that size to content. Scaling uses scaleX and scaleY,
 * so the laid-out size stays the same and the content bounds are computed from the unscaled view
 * and text. The content methods assume the text is centred, which the constructor's centre gravity
 * and equal side padding provide.
 */
package com.evdeza.papa.ui.widget.tab;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatTextView;
import android.util.TypedValue;
import android.view.Gravity;

import com.evdeza.papa.ui.widget.magicindicator.buildins.UIUtil;
import com.evdeza.papa.ui.widget.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;
import com.evdeza.papa.ui.widget.magicindicator.buildins.commonnavigator.base.PagerTitleView;

/**
 * Tab title of the tab bars: text in the normal colour and scaled to minScale when not selected, in
 * the selected colour at full size when selected, blending between the two while the pager scrolls.
 */
public class TabTitleView extends AppCompatTextView implements PagerTitleView, IMeasurablePagerTitleView {

    private int normalColor = 0xFF999999;
    private int selectedColor = 0xFF333333;
    private float minScale = 0.75f;

    public TabTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // Ten dp of side padding on each tab adds spacing without shifting the centred text.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        setPadding(padding, 0, padding, 0);
        setSingleLine();
        setTextColor(normalColor);
    }

    public int getNormalColor() {
        return normalColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        // The normal colour is applied at once, while a new selected colour or minScale waits for
        // the next selection callback.
        setTextColor(normalColor);
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public float getMinScale() {
        return minScale;
    }

    /** Size of an unselected title relative to a selected one (1 = same size). */
    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(selectedColor);
        setScale(1f);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(normalColor);
        setScale(minScale);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        setTextColor(UIUtil.blendColor(selectedColor, normalColor, leavePercent));
        // leavePercent 0 keeps full size and 1 reaches minScale: with minScale 0.75 and
        // leavePercent 0.5 the scale is 0.875 and the colour is halfway between the two.
        setScale(1f + (minScale - 1f) * leavePercent);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        setTextColor(UIUtil.blendColor(normalColor, selectedColor, enterPercent));
        // Mirror of onLeave: with minScale 0.75, enterPercent 0.25 gives 0.8125.
        setScale(minScale + (1f - minScale) * enterPercent);
    }

    private void setScale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }

    private Rect textBounds() {
        Rect bound = new Rect();
        Paint paint = getPaint();
        String text = getText().toString();
        // getTextBounds gives the tight glyph box, so the content width follows the drawn text
        // rather than the padding.
        paint.getTextBounds(text, 0, text.length(), bound);
        return bound;
    }

    @Override
    public int getContentLeft() {
        return getLeftOfText();
    }

    @Override
    public int getContentTop() {
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        float contentHeight = metrics.bottom - metrics.top;
        // The height uses the font metrics from top to bottom, centred vertically: a 48px view and
        // a 20px font height give top 14 here and bottom 34 in getContentBottom.
        return (int) (getHeight() / 2f - contentHeight / 2f);
    }

    @Override
    public int getContentRight() {
        return getLeftOfText() + textBounds().width();
    }

    @Override
    public int getContentBottom() {
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        float contentHeight = metrics.bottom - metrics.top;
        return (int) (getHeight() / 2f + contentHeight / 2f);
    }

    private int getLeftOfText() {
        // The text width is centred in the view: a width of 100 and text of 40 give left 30 and
        // right 70.
        return (int) (getWidth() / 2f - textBounds().width() / 2f);
    }
}
