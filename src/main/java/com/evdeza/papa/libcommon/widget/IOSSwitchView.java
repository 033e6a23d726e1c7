/*
 * A custom View that draws a switch from one float, progress, which runs from 0 to 1. setOn stores
 * the state and moves progress either at once or through a 200 ms ValueAnimator whose updates
 * invalidate the view. onDraw shades the track between offColor and tintColor according to
 * progress and slides the knob across. A touch ending in ACTION_UP goes through performClick,
 * which animates to the opposite state and then notifies the listener.
 */
package com.evdeza.papa.libcommon.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.evdeza.papa.ui.widget.magicindicator.buildins.UIUtil;

/**
 * iOS-style on/off switch: a rounded track with a sliding white knob. A tap flips it and reports the
 * new state to OnSwitchStateChangeListener; setOn changes it without reporting.
 */
public class IOSSwitchView extends View {

    public interface OnSwitchStateChangeListener {
        void onSwitchStateChange(boolean isOn);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int tintColor = 0xFF4CD864;
    private int offColor = 0xFFE3E3E3;
    private boolean isOn = false;
    /** 0 = knob left (off), 1 = knob right (on). */
    private float progress = 0f;
    /**
     * Kept so that the next setOn can cancel a running animation before starting another one.
     */
    private ValueAnimator animator;
    private OnSwitchStateChangeListener listener;

    public IOSSwitchView(Context context) {
        this(context, null);
    }

    public IOSSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IOSSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }

    /**
     * Truncates instead of rounding. For example, 1dp at density 2.75 gives 2 px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public boolean isOn() {
        return isOn;
    }

    /** Sets the state without calling the listener. */
    public void setOn(boolean on) {
        setOn(on, false);
    }

    public void setOn(boolean on, boolean animated) {
        // isOn changes at once even when animated, so isOn() already reports the target state
        // while the knob is still moving.
        isOn = on;
        if (animator != null) {
            // Cancelling leaves progress where it stopped, so a quick second tap reverses from
            // mid-way instead of jumping.
            animator.cancel();
        }
        if (animated) {
            // The animation starts from the current progress, not from 0 or 1.
            animator = ValueAnimator.ofFloat(progress, on ? 1f : 0f);
            animator.setDuration(200);
            animator.addUpdateListener(a -> {
                progress = (Float) a.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else {
            progress = on ? 1f : 0f;
            invalidate();
        }
    }

    public void setTintColor(int color) {
        tintColor = color;
        invalidate();
    }

    public void setOnSwitchStateChangeListener(OnSwitchStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps 51×31 dp when the parent allows it. An EXACTLY spec, or an AT_MOST
        // limit smaller than that size, takes precedence.
        setMeasuredDimension(resolveSize(dp(51), widthMeasureSpec), resolveSize(dp(31), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled switch returns false, so the touch is not consumed and the state stays the
        // same.
        if (!isEnabled()) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            performClick();
        }
        // Returning true for every action, ACTION_DOWN included, is what lets this view receive
        // the later ACTION_UP.
        return true;
    }

    @Override
    public boolean performClick() {
        // The state flips before the listener call, so the listener receives the new state.
        setOn(!isOn, true);
        if (listener != null) {
            listener.onSwitchStateChange(isOn);
        }
        // super.performClick runs any OnClickListener and sends the accessibility click event
        // after the listener has been called.
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float radius = h / 2f;
        paint.setStyle(Paint.Style.FILL);
        // The track colour comes from UIUtil.blendColor of offColor and tintColor at the current
        // progress.
        paint.setColor(UIUtil.blendColor(offColor, tintColor, progress));
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, radius, radius, paint);
        float inset = dp(2);
        float knobRadius = radius - inset;
        // The knob centre moves from inset+knobRadius to w−(inset+knobRadius). For example, 51×31
        // at density 1 gives knobRadius 13.5 and cx from 15.5 to 35.5.
        float cx = inset + knobRadius + (w - 2 * (inset + knobRadius)) * progress;
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(cx, h / 2f, knobRadius, paint);
    }
}
