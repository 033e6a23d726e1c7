/*
 * Builds the tab row from the adapter and moves the indicator behind it as the pager scrolls. init
 * rebuilds the view tree on every adapter, mode or data change: the indicator container sits under
 * the title row, wrapped in a HorizontalScrollView unless adjust mode is on. Title positions are
 * only known after layout, so onLayout measures them into positionDataList and hands them to the
 * indicator. Pager callbacks then move the indicator, update each title's selected or entering and
 * leaving state, and scroll the row so the current tab stays centred. currentIndex survives
 * rebuilds and is clamped to the new count.
 */
package com.evdeza.papa.ui.widget.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.evdeza.papa.ui.widget.magicindicator.abs.IPagerNavigator;
import com.evdeza.papa.ui.widget.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.evdeza.papa.ui.widget.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;
import com.evdeza.papa.ui.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.evdeza.papa.ui.widget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.evdeza.papa.ui.widget.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

/**
 * The usual tab bar of a MagicIndicator: a row of title views from the adapter with the adapter's
 * indicator behind them. In adjust mode the titles share the width (by weight); otherwise they keep
 * their own width and the row scrolls horizontally, keeping the selected title in view. Pager events
 * move the indicator and tell the titles when they are selected, entered or left.
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {

    /**
     * Null in adjust mode, which makes scrollToShow do nothing.
     */
    private HorizontalScrollView scrollView;
    private LinearLayout titleContainer;
    private FrameLayout indicatorContainer;
    private IPagerIndicator indicator;
    private CommonNavigatorAdapter adapter;
    private boolean adjustMode;
    /**
     * The selected tab; it is kept through rebuilds so the same tab stays selected.
     */
    private int currentIndex;
    /**
     * The previous scroll callback's position and offset, compared in onPageScrolled to tell the
     * scroll direction.
     */
    private float lastPositionOffset;
    private int lastPosition;
    /**
     * Refilled on every layout pass and on rebuild; the indicator receives this same list object.
     */
    private final List<PositionData> positionDataList = new ArrayList<>();

    /**
     * Any adapter notifyDataSetChanged rebuilds the whole row through onChanged.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            init();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
    }

    public CommonNavigatorAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        // Skipping the same adapter avoids registering the observer twice.
        if (this.adapter == adapter) {
            return;
        }
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // Rebuilt even for a null adapter, which leaves an empty row with no indicator.
        init();
    }

    public boolean isAdjustMode() {
        return adjustMode;
    }

    /** true: the titles share the whole width; false: they keep their own width and the row scrolls. */
    public void setAdjustMode(boolean adjustMode) {
        if (this.adjustMode != adjustMode) {
            this.adjustMode = adjustMode;
            init();
        }
    }

    /** Row holding the title views. */
    public LinearLayout getTitleContainer() {
        // Built on first access, so callers can style the row before attaching.
        if (titleContainer == null) {
            init();
        }
        return titleContainer;
    }

    public FrameLayout getIndicatorContainer() {
        return indicatorContainer;
    }

    public IPagerIndicator getPagerIndicator() {
        return indicator;
    }

    public IPagerTitleView getPagerTitleView(int index) {
        // Returns null for an out-of-range index or a child that is not a title view, so callers
        // need no bounds checks.
        if (titleContainer == null || index < 0 || index >= titleContainer.getChildCount()) {
            return null;
        }
        View child = titleContainer.getChildAt(index);
        return child instanceof IPagerTitleView ? (IPagerTitleView) child : null;
    }

    private int count() {
        return adapter == null ? 0 : adapter.getCount();
    }

    /**
     * Discards every old view and builds a fresh tree; it runs on adapter change, mode change and
     * data change.
     */
    private void init() {
        removeAllViews();
        FrameLayout content = new FrameLayout(getContext());
        indicatorContainer = new FrameLayout(getContext());
        content.addView(indicatorContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout oldTitleContainer = titleContainer;
        titleContainer = new LinearLayout(getContext());
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        if (oldTitleContainer != null) {
            // keep what callers set on the row (dividers, padding)
            titleContainer.setShowDividers(oldTitleContainer.getShowDividers());
            titleContainer.setDividerDrawable(oldTitleContainer.getDividerDrawable());
            titleContainer.setPadding(oldTitleContainer.getPaddingLeft(), oldTitleContainer.getPaddingTop(),
                    oldTitleContainer.getPaddingRight(), oldTitleContainer.getPaddingBottom());
        }
        // In adjust mode the row fills the width, so the weights split it; otherwise it wraps its
        // titles and may grow wider than the screen.
        content.addView(titleContainer, new LayoutParams(adjustMode ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (adjustMode) {
            scrollView = null;
            addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            scrollView = new HorizontalScrollView(getContext());
            scrollView.setHorizontalScrollBarEnabled(false);
            // fillViewport stretches the content to the scroll view's width when the titles are
            // narrower than the screen.
            scrollView.setFillViewport(true);
            scrollView.addView(content, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        initTitlesAndIndicator();
    }

    private void initTitlesAndIndicator() {
        // Cleared first, so a null adapter leaves no stale indicator or positions behind.
        indicator = null;
        positionDataList.clear();
        if (adapter == null) {
            return;
        }
        int total = count();
        // Example: currentIndex 5 with 3 tabs becomes 2; with 0 tabs it becomes 0.
        if (currentIndex >= total) {
            currentIndex = Math.max(0, total - 1);
        }
        for (int i = 0; i < total; i++) {
            IPagerTitleView titleView = adapter.getTitleView(getContext(), i);
            if (!(titleView instanceof View)) {
                // A title that is not a View is skipped and gets no selected or deselected call.
                continue;
            }
            LinearLayout.LayoutParams lp;
            if (adjustMode) {
                lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                // Zero width plus weight splits the row. Example: weights 1, 1 and 2 give 25%, 25%
                // and 50%.
                lp.weight = adapter.getTitleWeight(getContext(), i);
            } else {
                lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            titleContainer.addView((View) titleView, lp);
            // Sets every title's starting state, because no onPageSelected may follow a rebuild.
            if (i == currentIndex) {
                titleView.onSelected(i, total);
            } else {
                titleView.onDeselected(i, total);
            }
        }
        indicator = adapter.getIndicator(getContext());
        if (indicator instanceof View) {
            View view = (View) indicator;
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // An indicator that brings its own layout params keeps them; otherwise it fills the
            // container.
            if (lp == null) {
                lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            indicatorContainer.addView(view, lp);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Child bounds are valid only after layout, so positions are measured here and the
        // indicator is reset to the current tab with no offset.
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        preparePositionData();
        if (indicator != null) {
            indicator.onPositionDataProvide(positionDataList);
            indicator.onPageScrolled(currentIndex, 0, 0);
        }
        scrollToShow(currentIndex, 0);
    }

    private void preparePositionData() {
        positionDataList.clear();
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View v = titleContainer.getChildAt(i);
            PositionData data = new PositionData();
            // Bounds are relative to the title row. Content offsets are added to the title's left
            // and top: for example, a title at left 100 whose text starts at 20 gives mContentLeft
            // 120.
            data.mLeft = v.getLeft();
            data.mTop = v.getTop();
            data.mRight = v.getRight();
            data.mBottom = v.getBottom();
            if (v instanceof IMeasurablePagerTitleView) {
                IMeasurablePagerTitleView view = (IMeasurablePagerTitleView) v;
                data.mContentLeft = data.mLeft + view.getContentLeft();
                data.mContentTop = data.mTop + view.getContentTop();
                data.mContentRight = data.mLeft + view.getContentRight();
                data.mContentBottom = data.mTop + view.getContentBottom();
            } else {
                data.mContentLeft = data.mLeft;
                data.mContentTop = data.mTop;
                data.mContentRight = data.mRight;
                data.mContentBottom = data.mBottom;
            }
            positionDataList.add(data);
        }
    }

    private void scrollToShow(int position, float positionOffset) {
        if (scrollView == null || positionDataList.isEmpty()) {
            return;
        }
        // Both indices are clamped, so on the last tab next equals current and the centre does not
        // move.
        int last = positionDataList.size() - 1;
        PositionData current = positionDataList.get(Math.max(0, Math.min(position, last)));
        PositionData next = positionDataList.get(Math.max(0, Math.min(position + 1, last)));
        // Example: centres 50 and 150 at offset 0.4 give 90. The row is scrolled so that x=90 sits
        // at the middle of the scroll view, and the scroll view keeps the value within its range.
        float center = current.horizontalCenter() + (next.horizontalCenter() - current.horizontalCenter()) * positionOffset;
        scrollView.scrollTo((int) (center - scrollView.getWidth() / 2f), 0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (adapter == null) {
            return;
        }
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        int total = count();
        // Example: last call (1, 0.3), now (1, 0.5) gives true; now (0, 0.9) gives false.
        boolean leftToRight = position > lastPosition || (position == lastPosition && positionOffset >= lastPositionOffset);
        // An offset of 0 means the pager is at rest on a page, so no title is part-way entered or
        // left.
        if (positionOffset > 0) {
            IPagerTitleView leaving = getPagerTitleView(position);
            IPagerTitleView entering = getPagerTitleView(position + 1);
            if (leaving != null) {
                leaving.onLeave(position, total, positionOffset, leftToRight);
            }
            if (entering != null) {
                entering.onEnter(position + 1, total, positionOffset, leftToRight);
            }
        }
        // Stored only after the comparison above, so the next call compares against this one.
        lastPosition = position;
        lastPositionOffset = positionOffset;
        scrollToShow(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        if (adapter == null) {
            return;
        }
        // Stored before the updates, so a later layout or rebuild keeps this tab selected.
        currentIndex = position;
        if (indicator != null) {
            indicator.onPageSelected(position);
            // Snaps the indicator to the selected tab with no offset.
            indicator.onPageScrolled(position, 0, 0);
        }
        int total = count();
        // Every title is updated so that exactly one is selected, even after a jump across several
        // pages.
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            IPagerTitleView title = getPagerTitleView(i);
            if (title == null) {
                continue;
            }
            if (i == position) {
                title.onSelected(i, total);
            } else {
                title.onDeselected(i, total);
            }
        }
        scrollToShow(position, 0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (indicator != null) {
            indicator.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onAttachToMagicIndicator() {
        // Builds the row on first attach if no adapter or getter has built it yet.
        if (titleContainer == null) {
            init();
        }
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }

    @Override
    public void notifyDataSetChanged() {
        init();
    }
}
