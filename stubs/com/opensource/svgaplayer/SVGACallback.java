// Stand-in for SVGAPlayer's SVGACallback: what SVGAImageView reports while it plays. onFinished comes
// once, after the last loop; the other calls have empty defaults.
package com.opensource.svgaplayer;

public interface SVGACallback {

    /** The animation has played all its loops. */
    void onFinished();

    /** pauseAnimation() was called. */
    default void onPause() {
    }

    /** A loop ended and the next one starts. */
    default void onRepeat() {
    }

    /** A frame was shown; percentage = frame / (frames - 1). */
    default void onStep(int frame, double percentage) {
    }
}
