/*
 * A FrameLayout row that inflates the blacklist item and lets the user drag its content layout
 * left to reveal the remove button behind it. A leftward, mostly horizontal move past the touch
 * slop starts a swipe. After that the parent is told not to intercept, and each move shifts the
 * content between minus the button width and zero. On release, fling velocity decides open or
 * closed, falling back to whether the row is more than half open. Every event is still passed to
 * the children, so taps reach the button and content.
 */
package com.evdeza.papa.ui.im.avtivity;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeza.papa.R;

public class SwipeDeleteItemView extends FrameLayout {

    private View foregroundView;
    private RelativeLayout contentLayout;
    private TextView removeButton;
    private Context context;
    /**
     * Position of the previous event, used for per-move deltas.
     */
    private float lastX, lastY;
    /**
     * Where the gesture began; used only to decide whether a swipe starts.
     */
    private float downX,downY;
    private int touchSlop;
    /**
     * Obtained once on the first event and then reused across gestures.
     */
    private VelocityTracker velocityTracker;
    private int maxFlingVelocity;
    /**
     * Fling speed in pixels per second, because velocity is computed per 1000 ms.
     */
    private int swipeThreshold;

    /**
     * True from the moment a swipe starts until the finger lifts.
     */
    private boolean swiping = false;

    public SwipeDeleteItemView(@NonNull Context context) {
        this(context, null);
    }

    public SwipeDeleteItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeDeleteItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        // A leftward fling needs 600 px/s to open, while a rightward one needs only half, 300, to
        // close.
        this.swipeThreshold = 600;
        // Inflated against this view without attaching, then added, so the layout params come from
        // this FrameLayout.
        foregroundView = LayoutInflater.from(context).inflate(R.layout.item_friend_black_list_manage, this, false);
        contentLayout = foregroundView.findViewById(R.id.rl_content);
        removeButton = foregroundView.findViewById(R.id.tv_remove);
        addView(foregroundView);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture starts out unswiped.
                swiping = false;
                downX = event.getX();
                downY = event.getY();
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The delta is measured from the last event, not from down, so moveContent adds
                // small increments.
                float dx = event.getX() - lastX;
                float dy = event.getY() - lastY;
                // start swiping once the finger moves mostly horizontally to the left past the touch slop
                if (!swiping) {
                    // Example: down at x=100, now x=80 with y moved 5: 20 > 5 is horizontal, and
                    // 20 exceeds a slop of 16, so swiping starts. A rightward drag never starts a
                    // swipe, but once swiping, rightward moves close the row.
                    boolean hSlide = Math.abs(event.getX() - downX) > Math.abs(event.getY() - downY);
                    if (hSlide && -(event.getX() - downX) > touchSlop) {
                        swiping = true;
                    }
                }
                if (swiping) {
                    // Keeps the RecyclerView from taking over the gesture as a vertical scroll.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    moveContent(dx);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (swiping) {
                    // Units are pixels per second, capped at maxFlingVelocity.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    settleSwipe(velocityTracker.getXVelocity());
                }
                swiping = false;
                break;
        }
        // Children still receive every event, but returning true keeps the rest of the gesture
        // coming here even if no child consumes it.
        super.dispatchTouchEvent(event);
        return true;
    }

    private void settleSwipe(float velocity) {
        float translation = contentLayout.getTranslationX();
        float openWidth = removeButton.getWidth();
        // Example: with a button 200 wide, a translation of -120 gives 120 > 100, so the row
        // counts as open.
        boolean isOpen = Math.abs(-translation) > openWidth / 2.0F;
        // A left fling faster than 600 px/s opens from any position; a right fling faster than 300
        // closes; slower releases snap to the nearer state.
        if (velocity < 0 && -velocity > swipeThreshold) {
            contentLayout.animate()
                    .translationX(-openWidth)
                    .setDuration(70)
                    .setInterpolator(new LinearOutSlowInInterpolator())
                    .start();
        } else if (velocity > 0 && velocity > (swipeThreshold / 2)) {
            contentLayout.animate()
                    .translationX(0)
                    .setDuration(70)
                    .setInterpolator(new LinearOutSlowInInterpolator())
                    .start();
        } else {
            if (isOpen) {
                contentLayout.animate()
                        .translationX(-openWidth)
                        .setDuration(70)
                        .setInterpolator(new LinearOutSlowInInterpolator())
                        .start();
            } else {
                contentLayout.animate()
                        .translationX(0)
                        .setDuration(70)
                        .setInterpolator(new LinearOutSlowInInterpolator())
                        .start();
            }
        }
    }

    // clamps the content translation between -removeButton width and 0
    private void moveContent(float dx) {
        float translation = contentLayout.getTranslationX();
        float result = translation + dx;
        // Example: width 200, translation -190, dx -30 gives -220, so dx becomes -10 and the
        // content stops at -200.
        if (result < -removeButton.getWidth()) {
            dx = -removeButton.getWidth() - translation;
        } else if (result > 0) {
            dx = -translation;
        }
        contentLayout.setTranslationX(translation + dx);
    }
}
