/*
 * Slides a view horizontally and fades it at the same time over one duration, returning the
 * started set so the caller can cancel it or attach listeners.
 */
package com.evdeza.papa.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 同时播放水平位移和透明度动画
 */

public class AnimUtils {
    public static AnimatorSet playTranslateAndFade(View target, float start, float end,
                                                   float startAlpha, float endAlpha, int duration) {
        // Only clears an older view Animation; property animators started earlier on the same view
        // are not stopped here.
        target.clearAnimation();
        ObjectAnimator translate = ObjectAnimator.ofFloat(target, "translationX", start, end);
        ObjectAnimator fade = ObjectAnimator.ofFloat(target, "alpha", startAlpha, endAlpha);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(translate, fade);
        set.setDuration(duration);
        set.start();
        return set;
    }
}
