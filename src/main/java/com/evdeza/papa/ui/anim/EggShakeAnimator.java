/*
 * Wraps one ObjectAnimator that animates rotation and horizontal translation together through the
 * value arrays of a ShakeConfig, pivoting at the view's bottom centre. The constructor builds the
 * animator and starts it at once. For repeating shakes, an attach listener cancels the animation
 * when the view leaves the window and restarts it when the view returns.
 */
package com.evdeza.papa.ui.anim;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * 让蛋绕底部中点左右摇晃。创建时就播放一次，之后每次 start 重新从头播放。
 */
public class EggShakeAnimator {

    private final View target;
    private final ObjectAnimator animator;

    /**
     * @param stepDuration 每一步（相邻两个角度之间）的时长，毫秒
     * @param repeat       true 时一直摇，直到 View 离开窗口
     */
    public EggShakeAnimator(View target, ShakeConfigFactory.ShakeConfig config, long stepDuration, boolean repeat) {
        this.target = target;
        // Both holders share one duration, and each array's values are spread evenly across it.
        animator = ObjectAnimator.ofPropertyValuesHolder(target,
                PropertyValuesHolder.ofFloat(View.ROTATION, config.rotations),
                PropertyValuesHolder.ofFloat(View.TRANSLATION_X, config.offsets));
        // Duration is the number of steps × stepDuration. For example, 5 rotation values at 100 ms
        // give 4 × 100 = 400 ms. Math.max keeps at least one step when there is a single value.
        animator.setDuration(stepDuration * Math.max(1, config.rotations.length - 1));
        animator.setRepeatCount(repeat ? ValueAnimator.INFINITE : 0);
        start(0);
        if (repeat) {
            target.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                // Set only when detaching actually stopped a running shake, so reattaching
                // restarts only those.
                private boolean stoppedOnDetach;

                @Override
                public void onViewAttachedToWindow(View v) {
                    if (stoppedOnDetach) {
                        stoppedOnDetach = false;
                        start(0);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (animator.isStarted()) {
                        stoppedOnDetach = true;
                        animator.cancel();
                    }
                }
            });
        }
    }

    /**
     * 正在播放时先停下再从头播放
     */
    public void start(long delay) {
        // cancel leaves the view at its current angle and offset. start then plays again from the
        // first value.
        animator.cancel();
        // The pivot is recomputed from the current size on each start, which puts it at the bottom
        // centre.
        target.setPivotX(target.getWidth() / 2f);
        target.setPivotY(target.getHeight());
        animator.setStartDelay(delay);
        animator.start();
    }
}
