// Stand-in for SmartRefreshLayout 1.x's SmartRefreshLayout: a container around one content view that
// shows a header when the content (already at its top) is pulled down and a footer when it (already at
// its bottom) is pulled up. Releasing past the header/footer height starts a refresh / load and calls
// the app's OnRefreshListener / OnLoadmoreListener; finishRefresh / finishLoadmore close it again.
// Headers and footers come from the static default creators (set once in XChatApplication).
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final int STATE_NONE = 0;
    private static final int STATE_PULL_DOWN = 1;
    private static final int STATE_PULL_UP = 2;
    private static final int STATE_REFRESHING = 3;
    private static final int STATE_LOADING = 4;

    private static DefaultRefreshHeaderCreater sHeaderCreater;
    private static DefaultRefreshFooterCreater sFooterCreater;

    private RefreshHeader refreshHeader;
    private RefreshFooter refreshFooter;
    private int headerHeight;
    private int footerHeight;

    private boolean enableRefresh = true;
    private boolean enableLoadmore = false;
    private boolean enableHeaderTranslationContent = true;
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;

    private int state = STATE_NONE;
    private float spinner;
    private float downY;
    private final int touchSlop;
    private ValueAnimator spinnerAnimator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = dp(60);
        footerHeight = dp(50);
    }

    /** Builds the header of every layout created afterwards. */
    public static void setDefaultRefreshHeaderCreater(DefaultRefreshHeaderCreater creater) {
        sHeaderCreater = creater;
    }

    /** Builds the footer of every layout created afterwards. */
    public static void setDefaultRefreshFooterCreater(DefaultRefreshFooterCreater creater) {
        sFooterCreater = creater;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ensureHeaderAndFooter();
    }

    private void ensureHeaderAndFooter() {
        if (refreshHeader == null) {
            setRefreshHeader(sHeaderCreater != null ? sHeaderCreater.createRefreshHeader(getContext(), this) : new MaterialHeader(getContext()));
        }
        if (refreshFooter == null) {
            setRefreshFooter(sFooterCreater != null ? sFooterCreater.createRefreshFooter(getContext(), this) : new ClassicsFooter(getContext()));
        }
    }

    public SmartRefreshLayout setRefreshHeader(RefreshHeader header) {
        if (refreshHeader != null) {
            removeView(refreshHeader.getView());
        }
        refreshHeader = header;
        if (header != null) {
            View view = header.getView();
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp != null && lp.height > 0) {
                headerHeight = lp.height;
            }
            addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight, Gravity.TOP));
            view.setTranslationY(-headerHeight);
        }
        return this;
    }

    public SmartRefreshLayout setRefreshFooter(RefreshFooter footer) {
        if (refreshFooter != null) {
            removeView(refreshFooter.getView());
        }
        refreshFooter = footer;
        if (footer != null) {
            View view = footer.getView();
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp != null && lp.height > 0) {
                footerHeight = lp.height;
            }
            addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, footerHeight, Gravity.BOTTOM));
            view.setTranslationY(footerHeight);
        }
        return this;
    }

    public RefreshHeader getRefreshHeader() {
        return refreshHeader;
    }

    public RefreshFooter getRefreshFooter() {
        return refreshFooter;
    }

    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if ((refreshHeader == null || child != refreshHeader.getView())
                    && (refreshFooter == null || child != refreshFooter.getView())) {
                return child;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- RefreshLayout

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableHeaderTranslationContent(boolean enable) {
        enableHeaderTranslationContent = enable;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableRefresh(boolean enable) {
        enableRefresh = enable;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    /** Also turns pulling up for more on. */
    @Override
    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
        enableLoadmore = enableLoadmore || listener != null;
        return this;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        return finishRefresh(0, true);
    }

    public SmartRefreshLayout finishRefresh(boolean success) {
        return finishRefresh(0, success);
    }

    public SmartRefreshLayout finishRefresh(int delayed, final boolean success) {
        postDelayed(() -> {
            if (state != STATE_REFRESHING) {
                return;
            }
            int wait = refreshHeader != null ? refreshHeader.onFinish(this, success) : 0;
            postDelayed(() -> animateSpinner(0, STATE_NONE), Math.max(0, wait));
        }, Math.max(0, delayed));
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadmore() {
        return finishLoadmore(0, true);
    }

    public SmartRefreshLayout finishLoadmore(boolean success) {
        return finishLoadmore(0, success);
    }

    public SmartRefreshLayout finishLoadmore(int delayed, final boolean success) {
        postDelayed(() -> {
            if (state != STATE_LOADING) {
                return;
            }
            int wait = refreshFooter != null ? refreshFooter.onFinish(this, success) : 0;
            postDelayed(() -> animateSpinner(0, STATE_NONE), Math.max(0, wait));
        }, Math.max(0, delayed));
        return this;
    }

    /** Opens the header and starts a refresh as if the user had pulled. */
    @Override
    public boolean autoRefresh() {
        if (state != STATE_NONE || !enableRefresh) {
            return false;
        }
        ensureHeaderAndFooter();
        startRefresh();
        return true;
    }

    @Override
    public boolean isRefreshing() {
        return state == STATE_REFRESHING;
    }

    @Override
    public boolean isLoading() {
        return state == STATE_LOADING;
    }

    // ---------------------------------------------------------------- dragging

    private boolean canContentScroll(int direction) {
        View content = getContentView();
        return content != null && content.canScrollVertically(direction);
    }

    /** Starts a pull once the finger has moved past the touch slop in a direction the content cannot scroll. */
    private boolean checkStartDrag(float y) {
        if (state != STATE_NONE) {
            return state == STATE_PULL_DOWN || state == STATE_PULL_UP;
        }
        float dy = y - downY;
        if (dy > touchSlop && enableRefresh && refreshHeader != null && !canContentScroll(-1)) {
            state = STATE_PULL_DOWN;
            downY += touchSlop;
            return true;
        }
        if (dy < -touchSlop && enableLoadmore && refreshFooter != null && !canContentScroll(1)) {
            state = STATE_PULL_UP;
            downY -= touchSlop;
            return true;
        }
        return false;
    }

    /**
     * A pull starts here only from this layout's own touch events, while the library's layout also
     * acts as a nested scrolling parent and takes over leftover scroll from a nested scrolling
     * child.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                return checkStartDrag(ev.getY());
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (checkStartDrag(ev.getY())) {
                    // The finger distance is halved in a straight line with no extra damping,
                    // while the library's layout slows the drag more and more once it passes the
                    // header height.
                    float dy = (ev.getY() - downY) * 0.5f;
                    if (state == STATE_PULL_DOWN) {
                        moveSpinner(Math.max(0, dy));
                        refreshHeader.onPulling(spinner / headerHeight);
                    } else {
                        moveSpinner(Math.min(0, dy));
                        refreshFooter.onPulling(-spinner / footerHeight);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onRelease();
                return true;
            default:
                return true;
        }
    }

    private void onRelease() {
        if (state == STATE_PULL_DOWN) {
            if (spinner >= headerHeight) {
                startRefresh();
            } else {
                animateSpinner(0, STATE_NONE);
            }
        } else if (state == STATE_PULL_UP) {
            if (-spinner >= footerHeight) {
                startLoadmore();
            } else {
                animateSpinner(0, STATE_NONE);
            }
        }
    }

    private void startRefresh() {
        state = STATE_REFRESHING;
        animateSpinner(headerHeight, STATE_REFRESHING);
        if (refreshHeader != null) {
            refreshHeader.onStartAnimator(this);
        }
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadmore() {
        state = STATE_LOADING;
        animateSpinner(-footerHeight, STATE_LOADING);
        if (refreshFooter != null) {
            refreshFooter.onStartAnimator(this);
        }
        if (loadmoreListener != null) {
            loadmoreListener.onLoadmore(this);
        }
    }

    private void moveSpinner(float value) {
        spinner = value;
        View content = getContentView();
        if (refreshHeader != null) {
            // Every header and footer slides by the pulled distance, while the library's layout
            // places each one by the spinner style it reports, such as fixed in front of or behind
            // the content.
            refreshHeader.getView().setTranslationY(-headerHeight + Math.max(0, value));
        }
        if (refreshFooter != null) {
            refreshFooter.getView().setTranslationY(footerHeight + Math.min(0, value));
        }
        if (content != null) {
            content.setTranslationY(value > 0 && !enableHeaderTranslationContent ? 0 : value);
        }
    }

    private void animateSpinner(float target, final int endState) {
        if (spinnerAnimator != null) {
            spinnerAnimator.cancel();
        }
        final ValueAnimator animator = ValueAnimator.ofFloat(spinner, target);
        animator.setDuration(250);
        animator.addUpdateListener(a -> moveSpinner((Float) a.getAnimatedValue()));
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator a) {
                if (spinnerAnimator == animator) {
                    spinnerAnimator = null;
                    if (endState == STATE_NONE) {
                        state = STATE_NONE;
                    }
                }
            }
        });
        spinnerAnimator = animator;
        animator.start();
    }
}
