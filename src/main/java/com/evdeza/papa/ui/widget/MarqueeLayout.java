/*
 * Scrolls one line of notice text horizontally across the screen. startMarquee measures the text
 * and runs a linear translation of the text view, and cancelAnimation stops it. An optional
 * listener is told when the animation ends, and the animation is cancelled on detach.
 */
package com.evdeza.papa.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.evdeza.papa.R;
import com.evdeza.papa.libcommon.util.DisplayUtils;
import com.evdeza.xchat_framework.util.util.log.Logger2;

public class MarqueeLayout extends HorizontalScrollView {

    private TextView textView;
    private int screenWidth;
    private AnimatorSet animatorSet;
    private Context context;
    private OnAnimatorListener animatorListener;

    public MarqueeLayout(@NonNull Context context) {
        this(context, null);
    }

    public MarqueeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflate(context, R.layout.global_broadcast_notice_layout, this);
        setHorizontalScrollBarEnabled(false);
        textView = findViewById(R.id.tv_global_notice_content);
        screenWidth = DisplayUtils.getScreenWidth(context);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void startMarquee() {
        Logger2.debug(this, "[jdoe] startMarquee");
        // Dropping the previous set first keeps only one marquee running at a time.
        cancelAnimation();
        if (textView != null) {
            // The width is measured from the current text with the view's paint, so setText must
            // come before startMarquee.
            float width = textView.getPaint().measureText(textView.getText().toString());
            Logger2.debug(this, "[jdoe] 内容字体长度="+width);
            animatorSet = new AnimatorSet();
            // Starts one screen width to the right and ends one screen width plus the text width
            // to the left.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(textView, "translationX", screenWidth, -screenWidth - width);
            // The cast truncates before the scaling, so durations are whole multiples of 100 ms.
            // For example, 350px of text gives 35 * 100 = 3500 ms, and text narrower than 10px
            // gives 0 ms.
            long speed = (long) (width * 0.1) * 100L;
            objectAnimator.setDuration(speed);
            objectAnimator.setInterpolator(new LinearInterpolator());
            animatorSet.playSequentially(objectAnimator);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (animatorListener != null) {
                        animatorListener.onAnimationFinished(animation);
                    }
                }
            });
            animatorSet.start();
        }
    }

    public void cancelAnimation() {
        Logger2.debug(this, "[jdoe] reserverAnimation");
        if (animatorSet != null) {
            // A set that has not started, or has already ended, is simply dropped.
            if (animatorSet.isRunning()) {
                animatorSet.cancel();
            }
            animatorSet = null;
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        // Cancelled before super, so no animation keeps moving the text of a detached view.
        cancelAnimation();
        super.onDetachedFromWindow();
    }

    public void setOnAnimatorListener(OnAnimatorListener animatorListener) {
        this.animatorListener = animatorListener;
    }

    public interface OnAnimatorListener {
        void onAnimationFinished(Animator animation);
    }
}
