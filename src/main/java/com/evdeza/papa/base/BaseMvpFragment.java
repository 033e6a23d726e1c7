/*
 * Combines the presenter proxy used by BaseMvpActivity with a simpler form of BaseFragment's
 * loading rules. The root view is never cached: every onDestroyView clears subscriptions and both
 * flags, so a recreated view inflates again and reruns every view and data hook. Laziness depends
 * only on the user-visible hint; hidden state and resume do not gate loading, and no visibility
 * callbacks are given to subclasses. Status pages, toasts and dialogs go through a
 * FragmentPageHelper bound to this fragment.
 */
package com.evdeza.papa.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evdeza.papa.common.widget.dialog.DialogManager;
import com.evdeza.papa.libcommon.base.MvpPresenter;
import com.evdeza.papa.libcommon.base.MvpView;
import com.evdeza.papa.libcommon.base.presenter.PresenterProxy;
import com.evdeza.papa.libcommon.base.presenter.ReflectPresenterFactory;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.trello.rxlifecycle2.components.support.RxFragment;

import io.reactivex.disposables.CompositeDisposable;

/**
 * MVP Fragment 基类：presenter 由类上的 @CreatePresenter / @PresenterBinding 创建，onCreate 时 attach，
 * start / resume / pause / stop / destroy 转给它。
 * <ul>
 * <li>onCreate：登记 @CoreEvent 回调（onDestroy 注销），readArguments / initArguments(getArguments())。</li>
 * <li>onCreateView：inflate getLayoutId()（默认取 getRootLayoutId()），rootView 与 mView 是同一个。</li>
 * <li>视图建好后：onFindViews、findViews、initViews、onSetListener、initListener、initListeners、bindListeners。</li>
 * <li>数据：initiate、initData、loadData 每个视图调一次；isLazyLoad() 和 isLazyLoadEnabled() 都为 true（默认）
 * 时等到 ViewPager 里的页面对用户可见才调。</li>
 * </ul>
 */
public abstract class BaseMvpFragment<V extends MvpView, P extends MvpPresenter<V>> extends RxFragment
        implements MvpView {

    private static final String KEY_SAVE_PRESENTER = "key_save_presenter";

    protected View rootView;
    protected View mView;
    protected Context context;
    protected Context mContext;

    /**
     * 订阅放在这里：视图销毁时取消。
     */
    protected final CompositeDisposable disposables = new CompositeDisposable();

    private final FragmentPageHelper pageHelper = new FragmentPageHelper(this);
    /**
     * Created in the field initializer, so the presenter type comes from the concrete subclass's
     * annotations.
     */
    private final PresenterProxy<V, P> presenterProxy =
            new PresenterProxy<>(ReflectPresenterFactory.<V, P>create(getClass()));

    private boolean viewCreated;
    private boolean dataLoaded;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.mContext = context;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Presenter state is restored and the view attached before the argument hooks, so
        // readArguments and initArguments can already use getMvpPresenter.
        if (savedInstanceState != null) {
            presenterProxy.restoreState(savedInstanceState.getBundle(KEY_SAVE_PRESENTER));
        }
        presenterProxy.attachView((V) this);
        CoreManager2.register(this);
        readArguments(getArguments());
        initArguments(getArguments());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        // A layout id of 0 or less returns no view. If a subclass overrides onCreateView instead,
        // rootView is filled in onViewCreated.
        rootView = layoutId > 0 ? inflater.inflate(layoutId, container, false) : null;
        mView = rootView;
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (rootView == null) {
            rootView = view;
            mView = view;
        }
        // All seven view hooks run for every new view. viewCreated is set only after them, so
        // tryLoadData cannot start the data hooks before the views and listeners are ready.
        onFindViews();
        findViews();
        initViews();
        onSetListener();
        initListener();
        initListeners();
        bindListeners();
        viewCreated = true;
        tryLoadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint that arrives before the view exists is stopped by the viewCreated check; loading
        // then happens from onViewCreated.
        tryLoadData();
    }

    @Override
    public void onStart() {
        super.onStart();
        presenterProxy.onStart();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResume() {
        super.onResume();
        presenterProxy.attachView((V) this);
        presenterProxy.onResume();
    }

    @Override
    public void onPause() {
        presenterProxy.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        presenterProxy.onStop();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Subscriptions here live only as long as the view, and resetting dataLoaded makes the
        // data hooks run again for the next view.
        disposables.clear();
        viewCreated = false;
        dataLoaded = false;
    }

    @Override
    public void onDestroy() {
        // The presenter is torn down before super.onDestroy. Unregistering from CoreManager2 comes
        // last, pairing with the registration in onCreate.
        presenterProxy.onDestroy();
        super.onDestroy();
        CoreManager2.unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle(KEY_SAVE_PRESENTER, presenterProxy.saveState());
    }

    private void tryLoadData() {
        if (dataLoaded || !viewCreated) {
            return;
        }
        // Loading waits only if both lazy switches are true and the page is not the visible one.
        // Example: isLazyLoadEnabled returning false loads as soon as the view exists, even
        // off-screen.
        if (isLazyLoad() && isLazyLoadEnabled() && !getUserVisibleHint()) {
            return;
        }
        // Set before the hooks, so a visibility hint raised while they run cannot start them a
        // second time.
        dataLoaded = true;
        initiate();
        initData();
        loadData();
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

    // ===================== 钩子 =====================

    public int getLayoutId() {
        return getRootLayoutId();
    }

    /**
     * 同 {@link #getLayoutId()}。
     */
    public int getRootLayoutId() {
        return 0;
    }

    protected boolean isLazyLoad() {
        return true;
    }

    /**
     * 同 {@link #isLazyLoad()}，任一返回 false 就不懒加载。
     */
    protected boolean isLazyLoadEnabled() {
        return true;
    }

    /**
     * 读取 setArguments 传入的参数（可能为 null）。
     */
    protected void readArguments(@Nullable Bundle bundle) {
    }

    /**
     * 同 {@link #readArguments(Bundle)}，在它之后调用。
     */
    protected void initArguments(@Nullable Bundle arguments) {
    }

    protected void onFindViews() {
    }

    protected void findViews() {
    }

    protected void initViews() {
    }

    protected void onSetListener() {
    }

    protected void initListener() {
    }

    protected void initListeners() {
    }

    protected void bindListeners() {
    }

    protected void initiate() {
    }

    protected void initData() {
    }

    protected void loadData() {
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
        // The retry buttons on both status pages call onReloadData.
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

    public void toast(int resId) {
        pageHelper.toast(resId);
    }

    public void showToast(String text) {
        pageHelper.toast(text);
    }

    public void showToast(int resId) {
        pageHelper.toast(resId);
    }

    /**
     * 同 {@link #toast(int)}。
     */
    public void toastRes(int resId) {
        pageHelper.toast(resId);
    }

    public DialogManager getDialogManager() {
        return pageHelper.getDialogManager();
    }

    public BaseActivity getBaseActivity() {
        // Null when the fragment is detached or hosted by an activity that is not a BaseActivity,
        // since instanceof is false for null.
        return getActivity() instanceof BaseActivity ? (BaseActivity) getActivity() : null;
    }
}
