/*
 * Static factories for property animators used by gift widgets: a horizontal slide, a
 * scale-and-fade pulse on text, and a vertical slide that fades out. Two further helpers act at
 * once. One starts a frame animation already set on an ImageView. The other chains two animators
 * one after the other. Callers start single animators themselves, but a pair passed to
 * playSequentially is started there. No state is kept between calls.
 */
package com.evdeza.papa.ui.gift.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class GiftAnimationHelper {

    public static ObjectAnimator createTranslationAnimator(View view, float fromX, float toX, int duration, TimeInterpolator interpolator) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", fromX, toX);
        animator.setInterpolator(interpolator);
        animator.setDuration(duration);
        return animator;
    }

    public static AnimationDrawable playFrameAnimation(ImageView imageView) {
        // A non-null drawable of another type makes this cast throw ClassCastException. A null
        // drawable passes the cast and returns null, and the view's visibility is left unchanged.
        AnimationDrawable giftAnimDrawable = (AnimationDrawable) imageView.getDrawable();
        if (giftAnimDrawable != null) {
            imageView.setVisibility(View.VISIBLE);
            giftAnimDrawable.start();
        }
        return giftAnimDrawable;
    }


    /**
     * Over 400 ms, scale runs 1.2 → 0.8 → 1.0 while alpha dips 1 → 0 → 1, so the text ends at
     * normal size and fully visible; the animator is returned unstarted.
     */
    public static ObjectAnimator createPulseAnimator(TextView textView) {
        return ObjectAnimator.ofPropertyValuesHolder(
                textView,
                PropertyValuesHolder.ofFloat("scaleX", 1.2f, 0.8f, 1.0f),
                PropertyValuesHolder.ofFloat("scaleY", 1.2f, 0.8f, 1.0f),
                PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f, 1.0f)).setDuration(400);
    }

    /**
     * Alpha always runs 1 → 0 here, so the view ends invisible at toY; startDelay and duration are
     * in milliseconds.
     */
    public static ObjectAnimator createFadeSlideAnimator(View view, float fromY, float toY, int duration, int startDelay) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(
                view,
                PropertyValuesHolder.ofFloat("translationY", fromY, toY),
                PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f));
        animator.setStartDelay(startDelay);
        animator.setDuration(duration);
        return animator;
    }

    /**
     * animator2 begins only when animator1 ends; the returned set is already running, so keep it
     * if it must be cancelled.
     */
    public static AnimatorSet playSequentially(ObjectAnimator animator1, ObjectAnimator animator2) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animator1).before(animator2);
        animatorSet.start();
        return animatorSet;
    }
}
