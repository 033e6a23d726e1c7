/*
 * Three flags drive the lifecycle: whether the one-time view hooks have run for the current root,
 * whether the data hooks have run, and the last visibility reported to subclasses. onViewCreated,
 * setUserVisibleHint and onHiddenChanged all funnel into tryLoadData. Resume, pause, visibility
 * hints and hidden changes all funnel into updateVisibility. Status pages, toasts and dialogs go
 * through a FragmentPageHelper bound to this fragment, which draws on rootView.
 */
package com.evdeza.papa.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evdeza.papa.common.widget.dialog.DialogManager;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.trello.rxlifecycle2.components.support.RxFragment;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Fragment 基类。
 * <ul>
 * <li>onCreate：登记 @CoreEvent 回调（onDestroy 时注销），readArguments(getArguments())，
 * restoreState(savedInstanceState)，onCreate2(savedInstanceState)。</li>
 * <li>onCreateView：inflate getLayoutId()。isPageCached() 为 true（默认）时视图销毁后保留根布局，
 * 下次直接复用，视图相关的钩子不再重跑。</li>
 * <li>视图建好后依次调用 initBinding、initViews、initListeners、bindListeners、subscribeEvents。</li>
 * <li>数据：initiate、initData、initRecentList 只调一次（视图重建且不缓存时再调一次）；isLazyLoad()
 * 为 true（默认）时等到页面对用户可见（ViewPager 当前页、没有被 hide）才调。</li>
 * <li>onVisible / onInvisible：页面对用户可见性变化时（resume/pause、ViewPager 切页、show/hide）。</li>
 * </ul>
 */
public abstract class BaseFragment extends RxFragment {

    protected View rootView;
    protected Context context;
    protected Context mContext;

    /**
     * 订阅放在这里：视图销毁（不缓存时）和 Fragment 销毁时取消。
     */
    protected final CompositeDisposable disposables = new CompositeDisposable();

    private final FragmentPageHelper pageHelper = new FragmentPageHelper(this);

    private boolean viewInitialized;
    private boolean dataLoaded;
    private boolean visibleToUser;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CoreManager2.register(this);
        readArguments(getArguments());
        restoreState(savedInstanceState);
        onCreate2(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With caching on, the same root is returned again, but it is first detached from its old
        // parent, because a view can have only one parent and the new container would reject it.
        if (rootView != null && isPageCached()) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }
        // A fresh root needs its view hooks run again, so the flag is cleared before inflating.
        viewInitialized = false;
        rootView = createRootView(inflater, container);
        return rootView;
    }

    /**
     * 建根布局，默认 inflate getLayoutId()。
     */
    View createRootView(LayoutInflater inflater, @Nullable ViewGroup container) {
        int layoutId = getLayoutId();
        // A layout id of 0 or less gives a fragment without a view; the framework then skips
        // onViewCreated, so no view or data hook runs.
        return layoutId > 0 ? inflater.inflate(layoutId, container, false) : null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Covers subclasses that build the view themselves in an overridden onCreateView, so the
        // status-page helpers still have a root to work on.
        if (rootView == null) {
            rootView = view;
        }
        // When a cached root is reattached, viewInitialized is still true, so listeners and event
        // subscriptions are not added a second time.
        if (!viewInitialized) {
            viewInitialized = true;
            initBinding();
            initViews();
            initListeners();
            bindListeners();
            subscribeEvents();
        }
        // Data loads here if the page is already visible or lazy loading is off; otherwise a later
        // setUserVisibleHint or onHiddenChanged triggers it.
        tryLoadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateVisibility();
    }

    @Override
    public void onPause() {
        super.onPause();
        updateVisibility();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        tryLoadData();
        updateVisibility();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        tryLoadData();
        updateVisibility();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without caching, all view-bound state is reset so the next onCreateView inflates again
        // and both hook phases rerun; with caching, subscriptions and the loaded flag survive
        // until onDestroy.
        if (!isPageCached()) {
            disposables.clear();
            rootView = null;
            viewInitialized = false;
            dataLoaded = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This final clear also covers cached pages, whose subscriptions were kept through
        // onDestroyView.
        disposables.clear();
        CoreManager2.unregister(this);
    }

    private void tryLoadData() {
        // getView() is checked because visibility callbacks can arrive before the view exists or
        // after it has been destroyed.
        if (dataLoaded || !viewInitialized || getView() == null) {
            return;
        }
        // With lazy loading both conditions must hold: the page is the current one and it is not
        // hidden. Example: a fragment with hint true but hidden waits until
        // onHiddenChanged(false).
        if (isLazyLoad() && !(getUserVisibleHint() && !isHidden())) {
            return;
        }
        // The flag is set before dispatching, so a hook that causes another visibility callback
        // cannot re-enter and load twice.
        dataLoaded = true;
        dispatchLoadData();
    }

    /**
     * 数据阶段：页面第一次可以加载数据时调用一次。
     */
    void dispatchLoadData() {
        initiate();
        initData();
        initRecentList();
    }

    private void updateVisibility() {
        // Visible needs all three of resumed, current page and not hidden. Only changes are
        // reported, and since the flag starts false, onVisible comes first and the two callbacks
        // strictly alternate.
        boolean visible = isResumed() && getUserVisibleHint() && !isHidden();
        if (visible == visibleToUser) {
            return;
        }
        visibleToUser = visible;
        if (visible) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    // ===================== 钩子 =====================

    protected int getLayoutId() {
        return 0;
    }

    /**
     * 视图销毁后是否保留根布局以便复用。
     */
    protected boolean isPageCached() {
        return true;
    }

    /**
     * 数据是否等到页面可见才加载。
     */
    protected boolean isLazyLoad() {
        return true;
    }

    /**
     * 读取 setArguments 传入的参数（可能为 null）。
     */
    protected void readArguments(@Nullable Bundle bundle) {
    }

    /**
     * 恢复 onSaveInstanceState 保存的状态（第一次创建时为 null）。
     */
    protected void restoreState(@Nullable Bundle savedInstanceState) {
    }

    /**
     * onCreate 末尾调用，savedInstanceState 第一次创建时为 null。
     */
    protected void onCreate2(@Nullable Bundle savedInstanceState) {
    }

    protected void initBinding() {
    }

    protected void initViews() {
    }

    protected void initListeners() {
    }

    protected void bindListeners() {
    }

    protected void subscribeEvents() {
    }

    protected void initiate() {
    }

    protected void initData() {
    }

    /**
     * 数据阶段里最后调用，给承载子列表（如最近联系人）的页面放子 Fragment。
     */
    protected void initRecentList() {
    }

    protected void onVisible() {
    }

    protected void onInvisible() {
    }

    /**
     * 宿主 Activity 的按键先交给可见的 BaseFragment；返回 true 表示已处理。
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    // ===================== 状态页 =====================

    /**
     * 状态页上点击重试时调用。
     */
    protected void onReloadData() {
    }

    public void showLoading() {
        pageHelper.showLoading(rootView);
    }

    public void showNoData() {
        // Retry on either status page goes through onReloadData, which subclasses such as
        // BaseLazyFragment extend with their own reload.
        pageHelper.showNoData(rootView, "", v -> onReloadData());
    }

    public void showNetworkErr() {
        pageHelper.showNetworkErr(rootView, v -> onReloadData());
    }

    public void hideStatus() {
        pageHelper.hideStatus();
    }

    // ===================== 提示和对话框 =====================

    public void toast(String text) {
        pageHelper.toast(text);
    }

    public void showToast(String text) {
        pageHelper.toast(text);
    }

    public DialogManager getDialogManager() {
        return pageHelper.getDialogManager();
    }
}
