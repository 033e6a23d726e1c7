/*
 * Treats its child views as pages and shows one at a time, fading the chosen one in and hiding the
 * rest. A self-rescheduling Runnable turns to the next page every three seconds. Turning starts
 * only after bindData and is paused while the view is off the window. The child list is read
 * afresh on every call, so children added or removed later count from the next turn.
 */
package com.evdeza.papa.ui.widget.marqueeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.evdeza.xchat_core.home.bean.RankingInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Home-page ranking board: its child views (the ranking panels of its layout) are shown one at a
 * time, turning to the next every interval ms once data is bound. A tap reports the index of the panel
 * being shown and the list of panels to the NoticeClickListener.
 */
public class HomeRankingView extends FrameLayout {

    public interface NoticeClickListener {
        void onNoticeClick(int currentItem, List controlList);
    }

    private static final int INTERVAL = 3000;

    private RankingInfo rankingInfo;
    private NoticeClickListener noticeClickListener;
    private int currentItem;
    /**
     * Set by the first bindData; onAttachedToWindow resumes turning only when it is true.
     */
    private boolean bound;

    private final Runnable turner = new Runnable() {
        @Override
        public void run() {
            List<View> pages = pages();
            // When there is at most one panel the Runnable does not repost, which ends the loop.
            if (pages.size() > 1) {
                // Wraps round: with three panels, index 2 turns to 0.
                showPage((currentItem + 1) % pages.size());
                postDelayed(this, INTERVAL);
            }
        }
    };

    public HomeRankingView(Context context) {
        this(context, null);
    }

    public HomeRankingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeRankingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(v -> {
            if (noticeClickListener != null) {
                // Reports a freshly built list of the current children along with the shown index.
                noticeClickListener.onNoticeClick(currentItem, pages());
            }
        });
    }

    /** Keeps the ranking data, shows the first panel and starts turning. */
    public void bindData(RankingInfo rankingInfo) {
        this.rankingInfo = rankingInfo;
        bound = true;
        // Drops any loop already scheduled, so rebinding never runs two loops at once.
        removeCallbacks(turner);
        showPage(0);
        if (pages().size() > 1) {
            postDelayed(turner, INTERVAL);
        }
    }

    public RankingInfo getRankingInfo() {
        return rankingInfo;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setNoticeClickListener(NoticeClickListener listener) {
        this.noticeClickListener = listener;
    }

    private List<View> pages() {
        List<View> pages = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            pages.add(getChildAt(i));
        }
        return pages;
    }

    private void showPage(int index) {
        List<View> pages = pages();
        if (pages.isEmpty()) {
            currentItem = 0;
            return;
        }
        // Clamped into the panel range, so an out-of-range index shows the nearest end.
        currentItem = Math.max(0, Math.min(index, pages.size() - 1));
        for (int i = 0; i < pages.size(); i++) {
            View page = pages.get(i);
            if (i == currentItem) {
                page.setAlpha(0f);
                page.setVisibility(VISIBLE);
                page.animate().alpha(1f).setDuration(300).start();
            } else {
                // INVISIBLE keeps the hidden panels' space in the layout, so the frame does not
                // resize between turns.
                page.setVisibility(INVISIBLE);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(turner);
        if (bound && pages().size() > 1) {
            postDelayed(turner, INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turner);
        super.onDetachedFromWindow();
    }
}
