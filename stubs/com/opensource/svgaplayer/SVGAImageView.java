// Stand-in for SVGAPlayer's SVGAImageView: an ImageView that plays the SVGADrawable set on it. Playing
// steps the drawable through the entity's frames for the given number of loops (0 or less = forever),
// calling SVGACallback.onStep / onRepeat and, after the last loop, onFinished.
package com.opensource.svgaplayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {

    private int loops = 0;
    private boolean clearsAfterStop = true;
    private SVGACallback callback;
    private ValueAnimator animator;
    private boolean animating = false;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getLoops() {
        return loops;
    }

    /** Number of loops to play; 0 or less plays until stopped. */
    public void setLoops(int loops) {
        this.loops = loops;
    }

    public boolean getClearsAfterStop() {
        return clearsAfterStop;
    }

    /** Whether the drawable is cleared (draws nothing) once the animation stops. */
    public void setClearsAfterStop(boolean clearsAfterStop) {
        this.clearsAfterStop = clearsAfterStop;
    }

    public SVGACallback getCallback() {
        return callback;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        setImageDrawable(videoItem == null ? null : new SVGADrawable(videoItem));
    }

    /** Plays the current SVGADrawable from its first frame; does nothing without one. */
    public void startAnimation() {
        Drawable drawable = getDrawable();
        if (!(drawable instanceof SVGADrawable)) {
            return;
        }
        final SVGADrawable svgaDrawable = (SVGADrawable) drawable;
        stopAnimation(false);
        svgaDrawable.setCleared(false);
        final int frames = Math.max(1, svgaDrawable.getVideoItem().getFrames());
        final ValueAnimator anim = ValueAnimator.ofInt(0, frames - 1);
        anim.setInterpolator(new LinearInterpolator());
        anim.setDuration(svgaDrawable.getVideoItem().getDuration());
        anim.setRepeatCount(loops <= 0 ? ValueAnimator.INFINITE : loops - 1);
        anim.addUpdateListener(animation -> {
            int frame = (Integer) animation.getAnimatedValue();
            svgaDrawable.setCurrentFrame(frame);
            if (callback != null) {
                callback.onStep(frame, frames > 1 ? (double) frame / (frames - 1) : 1.0);
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                if (callback != null) {
                    callback.onRepeat();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                animator = null;
                svgaDrawable.setCleared(clearsAfterStop);
                if (callback != null) {
                    callback.onFinished();
                }
            }
        });
        animator = anim;
        animating = true;
        anim.start();
    }

    /** Halts at the current frame and reports onPause. */
    public void pauseAnimation() {
        stopAnimation(false);
        if (callback != null) {
            callback.onPause();
        }
    }

    public void stopAnimation() {
        stopAnimation(clearsAfterStop);
    }

    /** Stops without calling onFinished; clear = hide the drawable's content. */
    public void stopAnimation(boolean clear) {
        ValueAnimator anim = animator;
        animator = null;
        animating = false;
        if (anim != null) {
            anim.removeAllListeners();
            anim.removeAllUpdateListeners();
            anim.cancel();
        }
        Drawable drawable = getDrawable();
        if (drawable instanceof SVGADrawable) {
            ((SVGADrawable) drawable).setCleared(clear);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation(clearsAfterStop);
    }
}
