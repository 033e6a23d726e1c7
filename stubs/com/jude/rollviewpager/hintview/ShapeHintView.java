// Stand-in for RollViewPager's ShapeHintView: a row of dots, one per page, drawn with the focus drawable
// for the current page and the normal drawable for the others.
package com.jude.rollviewpager.hintview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jude.rollviewpager.HintView;
import com.jude.rollviewpager.Util;

public abstract class ShapeHintView extends LinearLayout implements HintView {

    private ImageView[] dots;
    private Drawable dotFocus;
    private Drawable dotNormal;
    private int lastPosition = 0;

    public ShapeHintView(Context context) {
        super(context);
    }

    public ShapeHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract Drawable makeNormalDrawable();

    public abstract Drawable makeFocusDrawable();

    @Override
    public void initView(int length, int gravity) {
        removeAllViews();
        lastPosition = 0;
        setOrientation(HORIZONTAL);
        switch (gravity) {
            case 0:
                setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                break;
            case 2:
                setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                break;
            default:
                setGravity(Gravity.CENTER);
                break;
        }
        dots = new ImageView[length];
        if (length <= 0) {
            return;
        }
        dotFocus = makeFocusDrawable();
        dotNormal = makeNormalDrawable();
        int margin = Util.dip2px(getContext(), 3);
        for (int i = 0; i < length; i++) {
            dots[i] = new ImageView(getContext());
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(margin, 0, margin, 0);
            dots[i].setLayoutParams(lp);
            dots[i].setImageDrawable(i == 0 ? dotFocus : dotNormal);
            addView(dots[i]);
        }
        setCurrent(0);
    }

    @Override
    public void setCurrent(int current) {
        if (dots == null || current < 0 || current >= dots.length) {
            return;
        }
        if (lastPosition >= 0 && lastPosition < dots.length) {
            dots[lastPosition].setImageDrawable(dotNormal);
        }
        dots[current].setImageDrawable(dotFocus);
        lastPosition = current;
    }
}
