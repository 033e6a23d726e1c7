/*
 * Ties a presenter to the activity's lifecycle through a PresenterProxy built from the concrete
 * class, and saves and restores its state under one bundle key across recreation. Several hook
 * names that mean the same thing are merged: the first positive layout id among three getters, the
 * first non-null watch-click listener among three, and four flags that must all be true for global
 * notices to play. Window background and status bar color are applied in onCreate before the
 * content view is set. Setting any content view also wires the notice bar's watch-click listener.
 */
package com.evdeza.papa.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.evdeza.papa.avroom.widget.GlobalNoticeView;
import com.evdeza.papa.libcommon.base.MvpPresenter;
import com.evdeza.papa.libcommon.base.MvpView;
import com.evdeza.papa.libcommon.base.presenter.PresenterProxy;
import com.evdeza.papa.libcommon.base.presenter.ReflectPresenterFactory;
import com.evdeza.xchat_core.manager.RoomEvent;

import io.reactivex.disposables.CompositeDisposable;

/**
 * MVP 页面基类：presenter 由类上的 @CreatePresenter / @PresenterBinding 注解创建（见 ReflectPresenterFactory），
 * onCreate 时把页面 attach 给它，之后把 start / resume / pause / stop / destroy 转给它。
 * 没有注解的页面 getMvpPresenter() 返回 null。
 * <p>
 * 子类可以覆盖的钩子：布局（getLayoutId 等，大于 0 时 onCreate 里自动 setContentView）、
 * 状态栏和窗口背景、全服通知是否显示和通知里“去围观”的点击处理、聊天室事件 onRoomEvent。
 */
public abstract class BaseMvpActivity<V extends MvpView, P extends MvpPresenter<V>> extends BaseActivity
        implements MvpView {

    private static final String KEY_SAVE_PRESENTER = "key_save_presenter";

    protected final Context context = this;

    /**
     * 与 BaseActivity 的 mTitleBar 是同一个对象，initTitleBar 之后才有值（布局里没有 title_bar 时为 null）。
     */
    protected TitleBar titleBar;

    /**
     * 与 BaseActivity 的 mCompositeDisposable 是同一个，onDestroy 时统一释放。
     */
    protected CompositeDisposable compositeDisposable;

    /**
     * onDestroy 之后为 true（两个名字同一个意思）。
     */
    protected boolean destroyed;
    protected boolean shouldFinish;

    /**
     * Built in the field initializer, so getClass() is already the concrete subclass and the
     * presenter type comes from its annotations before onCreate runs.
     */
    private final PresenterProxy<V, P> presenterProxy =
            new PresenterProxy<>(ReflectPresenterFactory.<V, P>create(getClass()));

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read after super.onCreate, so it refers to whatever container the base class holds at
        // that point.
        compositeDisposable = mCompositeDisposable;
        // State is restored before attachView, so the presenter already has its previous state
        // when the view is attached.
        if (savedInstanceState != null) {
            presenterProxy.restoreState(savedInstanceState.getBundle(KEY_SAVE_PRESENTER));
        }
        // The unchecked cast relies on the subclass implementing the V it declares.
        presenterProxy.attachView((V) this);
        applyWindowStyle();
        int layoutId = getContentLayoutId();
        if (layoutId > 0) {
            setContentView(layoutId);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenterProxy.onStart();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onResume() {
        super.onResume();
        // attachView precedes onResume so the presenter has its view when it is told the page
        // resumed.
        presenterProxy.attachView((V) this);
        presenterProxy.onResume();
    }

    @Override
    protected void onPause() {
        // Pause and stop reach the presenter before the superclass, the reverse of start and
        // resume, so the presenter still sees a started activity while it reacts.
        presenterProxy.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        presenterProxy.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Both flags are set before the presenter and superclass tear down, so callbacks fired
        // during teardown already see the page as destroyed.
        destroyed = true;
        shouldFinish = true;
        presenterProxy.onDestroy();
        super.onDestroy();
        // Nulled only after super.onDestroy, so any subclass code that touches it afterwards needs
        // a null check.
        compositeDisposable = null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onCreate reads back.
        outState.putBundle(KEY_SAVE_PRESENTER, presenterProxy.saveState());
    }

    /**
     * 页面的 presenter；类上没有 @CreatePresenter 时为 null。
     */
    public P getMvpPresenter() {
        return presenterProxy.getPresenter();
    }

    /**
     * 同 {@link #getMvpPresenter()}。
     */
    public P getPresenter() {
        return getMvpPresenter();
    }

    // ===================== 布局 =====================

    /**
     * 页面布局；大于 0 时 onCreate 里自动 setContentView，否则由子类自己设置。
     */
    protected int getLayoutId() {
        return 0;
    }

    /**
     * 同 {@link #getLayoutId()}。
     */
    protected int getLayoutResId() {
        return 0;
    }

    /**
     * 同 {@link #getLayoutId()}。
     */
    protected int getDefaultLayoutId() {
        return 0;
    }

    private int getContentLayoutId() {
        // The getters are checked in this order and the first positive id wins. Example: 0, then a
        // real id, then another id gives the second getter's id. If none is positive the result is
        // 0 and the subclass sets the content itself.
        int[] ids = {getLayoutId(), getLayoutResId(), getDefaultLayoutId()};
        for (int id : ids) {
            if (id > 0) {
                return id;
            }
        }
        return 0;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Both overloads bind the notice listener after the base class builds the hierarchy, so
        // the automatic call from onCreate and calls made by subclasses are covered alike.
        super.setContentView(layoutResID);
        bindGlobalNoticeListener();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        bindGlobalNoticeListener();
    }

    /**
     * 页面重新加载：状态页里“点击重试”（BaseActivity.getLoadListener）时先调 reload() 再调 loadData()。
     */
    public void reload() {
    }

    /**
     * 见 {@link #reload()}。
     */
    protected void loadData() {
    }

    @Override
    public void onReloadDate() {
        // On retry the base handling runs first, then reload, then loadData.
        super.onReloadDate();
        reload();
        loadData();
    }

    // ===================== 提示 =====================

    public void showToast(String message) {
        toast(message);
    }

    public void showToast(int resId) {
        toast(resId);
    }

    /**
     * 出错提示：message 不为空时 toast 出来。
     */
    protected void showError(String message) {
        if (!TextUtils.isEmpty(message)) {
            toast(message);
        }
    }

    /**
     * 收起 showLoading 显示的加载页。
     */
    public void hideLoading() {
        hideStatus();
    }

    /**
     * 显示一个不可取消的“请稍候”进度框。
     */
    public void showProgress() {
        getDialogManager().showProgressDialog(this, getString(com.evdeza.papa.R.string.waiting_text), false);
    }

    public void hideProgress() {
        getDialogManager().dismissDialog();
    }

    /** Kotlin 页面（PkRoomFunctionActivity 等）用的名字，同 showProgress / hideProgress。 */
    public void showProgressDialog() {
        showProgress();
    }

    public void dismissProgressDialog() {
        hideProgress();
    }

    // ===================== 聊天室事件 =====================

    @Override
    protected void onReceiveChatRoomEvent(RoomEvent roomEvent) {
        // 全服通知（73 开宝箱、75 全服通知）在页面不允许时不交给 BaseActivity 去播放
        int event = roomEvent.getEvent();
        // Events other than ROOM_BOX and GLOBAL_NOTICE always reach BaseActivity; those two reach
        // it only when isGlobalNoticeAllowed is true. The subclass hooks below receive every event
        // either way.
        if ((event != RoomEvent.ROOM_BOX && event != RoomEvent.GLOBAL_NOTICE) || isGlobalNoticeAllowed()) {
            super.onReceiveChatRoomEvent(roomEvent);
        }
        onRoomEvent(roomEvent);
        onRoomEventReceived(roomEvent);
    }

    /**
     * 聊天室事件（IMNetEaseManager 的 chatRoomEventObservable），页面存活期间都会收到；roomEvent 不为 null。
     */
    protected void onRoomEvent(RoomEvent roomEvent) {
    }

    /**
     * 同 {@link #onRoomEvent(RoomEvent)}，在它之后调用。
     */
    protected void onRoomEventReceived(RoomEvent roomEvent) {
    }

    // ===================== 全服通知 =====================

    /**
     * 是否显示全服通知（页面创建时决定是否加上通知条）。
     */
    protected boolean needsGlobalNotice() {
        return true;
    }

    /**
     * 当前是否播放全服通知；每次收到通知时再问一次，例如种豆页面打开时返回 false。
     */
    protected boolean isGlobalNoticeEnabled() {
        return true;
    }

    /**
     * 同 {@link #isGlobalNoticeEnabled()}。
     */
    protected boolean shouldShowSeedBeanPage() {
        return true;
    }

    /**
     * 同 {@link #isGlobalNoticeEnabled()}。
     */
    protected boolean allowSeedBeanPaging() {
        return true;
    }

    private boolean isGlobalNoticeAllowed() {
        // The check stops at the first false. Example: a page returning false from
        // isGlobalNoticeEnabled blocks playback even though needsGlobalNotice is true.
        return needsGlobalNotice() && isGlobalNoticeEnabled() && shouldShowSeedBeanPage() && allowSeedBeanPaging();
    }

    @Override
    protected boolean showGlobalNotice() {
        // needsGlobalNotice can only turn the bar off; it cannot force it on when the base class
        // returns false.
        return super.showGlobalNotice() && needsGlobalNotice();
    }

    /**
     * 全服通知里“去围观”的点击处理（参数是房间主人的 uid），null 表示不处理。
     */
    protected GlobalNoticeView.OnWatchViewClickListener getOnWatchViewClickListener() {
        return null;
    }

    /**
     * 同 {@link #getOnWatchViewClickListener()}。
     */
    protected GlobalNoticeView.OnWatchViewClickListener createRoomSwitchListener() {
        return null;
    }

    /**
     * 同 {@link #getOnWatchViewClickListener()}。
     */
    protected GlobalNoticeView.OnWatchViewClickListener createTimeListener() {
        return null;
    }

    /**
     * BaseActivity 把通知条和页面内容放在同一个 FrameLayout 里；找到它并设上点击处理。
     */
    private void bindGlobalNoticeListener() {
        // The first non-null of the three getters wins; when all are null nothing is bound, and
        // any listener already on the view is left unchanged.
        GlobalNoticeView.OnWatchViewClickListener listener = getOnWatchViewClickListener();
        if (listener == null) {
            listener = createRoomSwitchListener();
        }
        if (listener == null) {
            listener = createTimeListener();
        }
        if (listener == null) {
            return;
        }
        // Depth-first search from the content root; the first GlobalNoticeView in child order gets
        // the listener.
        GlobalNoticeView noticeView = findGlobalNoticeView(findViewById(android.R.id.content));
        if (noticeView != null) {
            noticeView.setWatchViewClickListener(listener);
        }
    }

    private static GlobalNoticeView findGlobalNoticeView(View view) {
        if (view instanceof GlobalNoticeView) {
            return (GlobalNoticeView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                GlobalNoticeView found = findGlobalNoticeView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ===================== 标题栏 =====================

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        // Re-read after each initTitleBar call, so titleBar always matches the base class's
        // mTitleBar.
        titleBar = mTitleBar;
    }

    @Override
    public void initTitleBar(String title) {
        super.initTitleBar(title);
        titleBar = mTitleBar;
    }

    /**
     * 同 {@link #initTitleBar(String)}。
     */
    protected void initTitle(String title) {
        initTitleBar(title);
    }

    // ===================== 状态栏和背景 =====================

    /**
     * 内容是否延伸到状态栏下面（透明状态栏）。和 {@link #isStatusBarImmersive()}、
     * {@link #needStatusBarTint()} 都为 true 时才用沉浸式状态栏。
     */
    protected boolean isTranslucentStatusBar() {
        return true;
    }

    protected boolean isStatusBarImmersive() {
        return true;
    }

    protected boolean needStatusBarTint() {
        return true;
    }

    @Override
    protected boolean needSteepStateBar() {
        return isTranslucentStatusBar() && isStatusBarImmersive() && needStatusBarTint();
    }

    /**
     * 状态栏颜色的资源 id，0 表示不改。
     */
    protected int getStatusBarColorRes() {
        return 0;
    }

    /**
     * 状态栏颜色（ARGB），0 表示不改；默认取 {@link #getStatusBarColorRes()}。
     */
    protected int getStatusBarColor() {
        int res = getStatusBarColorRes();
        // A resource id is turned into an ARGB value. A resolved color that is itself 0 (fully
        // transparent) is treated the same as no change.
        return res != 0 ? ContextCompat.getColor(this, res) : 0;
    }

    /**
     * 窗口背景的资源 id（颜色或 drawable），0 表示沿用 BaseActivity.setBgColor()。
     */
    protected int getBackgroundColorRes() {
        return 0;
    }

    /**
     * 同 {@link #getBackgroundColorRes()}。
     */
    protected int getBackgroundColor() {
        return 0;
    }

    /**
     * 同 {@link #getBackgroundColorRes()}。
     */
    protected int getThemeColor() {
        return 0;
    }

    private void applyWindowStyle() {
        // The first non-zero value wins, in the order resource, theme color, background color. It
        // is passed to setBackgroundDrawableResource, so each of these getters has to return a
        // resource id, not an ARGB value.
        int[] backgrounds = {getBackgroundColorRes(), getThemeColor(), getBackgroundColor()};
        for (int background : backgrounds) {
            if (background != 0) {
                getWindow().setBackgroundDrawableResource(background);
                break;
            }
        }
        int statusBarColor = getStatusBarColor();
        // Window.setStatusBarColor exists only from Lollipop on; on older versions the color is
        // ignored.
        if (statusBarColor != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // When not immersive, the translucent flag is cleared because the system does not draw
            // the status bar color while it is set. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed
            // for the color to be drawn at all.
            if (!needSteepStateBar()) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusBarColor);
        }
    }
}
