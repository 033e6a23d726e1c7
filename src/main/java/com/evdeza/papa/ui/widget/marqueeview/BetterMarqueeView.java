/*
 * Scrolls through adapter items by swapping two view holders. The shown holder is on screen, while
 * spare is bound to the next position and slid in from below as shown slides out above; then the
 * two trade roles. A self-posting Runnable drives the flips and reschedules itself only while
 * running is true. setAdapter resets everything and stops scrolling, so start() must be called
 * after it.
 */
package com.evdeza.papa.ui.widget.marqueeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Vertical news ticker: shows one adapter item at a time and, once started, slides the next item up
 * into view every interval ms (wrapping round to the first). Items come from an Adapter with
 * view holders, like a RecyclerView's; two holders are reused in turn.
 */
public class BetterMarqueeView extends FrameLayout {

    public abstract static class Adapter {
        public abstract ViewHolder onCreateViewHolder(ViewGroup parent);

        public abstract void onBindViewHolder(ViewHolder holder, int position);

        public abstract int getItemCount();
    }

    public static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    private static final int DEFAULT_INTERVAL = 3000;
    private static final int ANIMATION_DURATION = 500;

    private Adapter adapter;
    private ViewHolder shown;
    /**
     * Created lazily on the first flip, so a single-item list only ever has one holder.
     */
    private ViewHolder spare;
    /**
     * Adapter index of the holder currently shown.
     */
    private int position;
    private int interval = DEFAULT_INTERVAL;
    private boolean running;

    private final Runnable flipper = new Runnable() {
        @Override
        public void run() {
            // stop() clears this flag as well as removing the callback, so a run already under way
            // ends without flipping.
            if (!running) {
                return;
            }
            showNext();
            postDelayed(this, interval);
        }
    };

    public BetterMarqueeView(Context context) {
        super(context);
    }

    public BetterMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BetterMarqueeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows the adapter's first item; call start() to scroll. */
    public void setAdapter(Adapter adapter) {
        // Stopping first keeps a pending flip from running against the new adapter.
        stop();
        removeAllViews();
        this.adapter = adapter;
        shown = null;
        spare = null;
        position = 0;
        if (adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        shown = adapter.onCreateViewHolder(this);
        addView(shown.itemView);
        adapter.onBindViewHolder(shown, 0);
    }

    public Adapter getAdapter() {
        return adapter;
    }

    /** Time between two items in ms. */
    public void setInterval(int interval) {
        // Never shorter than the slide itself: setInterval(200) stores 500, so each slide ends
        // before the next one begins.
        this.interval = Math.max(ANIMATION_DURATION, interval);
    }

    /** Starts (or restarts) scrolling; a single item does not scroll. */
    public void start() {
        // Clearing first keeps repeated calls from stacking several flip loops.
        removeCallbacks(flipper);
        running = adapter != null && adapter.getItemCount() > 1;
        if (running) {
            postDelayed(flipper, interval);
        }
    }

    public void stop() {
        running = false;
        removeCallbacks(flipper);
    }

    public boolean isRunning() {
        return running;
    }

    private void showNext() {
        if (adapter == null || shown == null) {
            return;
        }
        int count = adapter.getItemCount();
        if (count <= 1) {
            return;
        }
        // Wraps round: with three items the shown index goes 0, 1, 2, 0.
        position = (position + 1) % count;
        if (spare == null) {
            spare = adapter.onCreateViewHolder(this);
            addView(spare.itemView);
        }
        final ViewHolder incoming = spare;
        final ViewHolder outgoing = shown;
        adapter.onBindViewHolder(incoming, position);
        int height = getHeight();
        incoming.itemView.setVisibility(VISIBLE);
        // The incoming view starts one full view height below and slides to 0, while the outgoing
        // one slides up by the same height and is hidden when done; with height 0, before layout,
        // the swap happens without visible movement.
        incoming.itemView.setTranslationY(height);
        incoming.itemView.animate().translationY(0).setDuration(ANIMATION_DURATION).start();
        outgoing.itemView.animate().translationY(-height).setDuration(ANIMATION_DURATION)
                .withEndAction(() -> outgoing.itemView.setVisibility(INVISIBLE)).start();
        shown = incoming;
        spare = outgoing;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching removes the callback but keeps running set, so a view that was scrolling
        // before it was detached resumes here.
        if (running) {
            removeCallbacks(flipper);
            postDelayed(flipper, interval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(flipper);
        super.onDetachedFromWindow();
    }
}
