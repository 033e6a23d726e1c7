// Stand-in for RollViewPager's RollPagerView: a banner, i.e. a ViewPager that shows the adapter's pages,
// turns to the next page every playDelay ms (wrapping round; paused while touched) and shows a HintView
// (page dots) along its bottom edge.
package com.jude.rollviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class RollPagerView extends FrameLayout {

    private final ViewPager viewPager;
    private PagerAdapter adapter;
    private View hintView;
    private int delay = 0;
    private int animationDuration = 0;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            initHint();
            startPlay();
        }
    };
    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            if (adapter == null || adapter.getCount() <= 1 || delay <= 0) {
                return;
            }
            int next = (viewPager.getCurrentItem() + 1) % adapter.getCount();
            viewPager.setCurrentItem(next, next != 0);
            handler.postDelayed(this, delay);
        }
    };

    public RollPagerView(Context context) {
        this(context, null);
    }

    public RollPagerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attrs go only to FrameLayout, so rollviewpager XML attributes such as
     * app:rollviewpager_play_delay or the hint gravity take no effect in this stub, unlike the
     * real RollPagerView, which reads them. Auto play therefore stays off until setPlayDelay is
     * called with a positive value, and initHint always asks for a centred hint (gravity 1).
     */
    public RollPagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (hintView instanceof HintView) {
                    ((HintView) hintView).setCurrent(position);
                }
            }
        });
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null) {
            try {
                this.adapter.unregisterDataSetObserver(observer);
            } catch (IllegalStateException ignored) {
                // was not registered
            }
        }
        this.adapter = adapter;
        viewPager.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        initHint();
        startPlay();
    }

    /** Replaces the page dots; the view should implement HintView. */
    public void setHintView(HintView hint) {
        if (hintView != null) {
            removeView(hintView);
        }
        hintView = hint instanceof View ? (View) hint : null;
        if (hintView != null) {
            int padding = Util.dip2px(getContext(), 8);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            hintView.setPadding(padding, padding, padding, padding);
            addView(hintView, lp);
            initHint();
        }
    }

    private void initHint() {
        if (hintView instanceof HintView) {
            int count = adapter == null ? 0 : adapter.getCount();
            ((HintView) hintView).initView(count, 1);
            ((HintView) hintView).setCurrent(viewPager.getCurrentItem());
            hintView.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
        }
    }

    /** Time between two automatic page turns in ms; 0 or less turns auto play off. */
    public void setPlayDelay(int delay) {
        this.delay = delay;
        startPlay();
    }

    /** Length of the page-turn animation in ms. */
    public void setAnimationDurtion(final int duration) {
        this.animationDuration = duration;
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            Scroller scroller = new Scroller(getContext(), (Interpolator) interpolatorField.get(null)) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
                    super.startScroll(startX, startY, dx, dy, animationDuration);
                }

                @Override
                public void startScroll(int startX, int startY, int dx, int dy) {
                    super.startScroll(startX, startY, dx, dy, animationDuration);
                }
            };
            field.set(viewPager, scroller);
        } catch (Exception e) {
            // keep the ViewPager's own timing
        }
    }

    public boolean isPlaying() {
        return delay > 0 && adapter != null && adapter.getCount() > 1;
    }

    public void resume() {
        startPlay();
    }

    public void pause() {
        handler.removeCallbacks(turnPage);
    }

    private void startPlay() {
        handler.removeCallbacks(turnPage);
        if (isPlaying()) {
            handler.postDelayed(turnPage, delay);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            pause();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        pause();
        super.onDetachedFromWindow();
    }
}
