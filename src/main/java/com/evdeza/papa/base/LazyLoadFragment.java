/*
 * Base fragment that reports when its page becomes visible or hidden by calling onVisible and
 * onInvisible, driven by both setUserVisibleHint and the lifecycle. The flags loaded, visible and
 * visibleState are shared across these callbacks. That lets a hint that arrives before or after
 * the view exists still produce one onVisible. With lazy loading off, onActivityCreated reports
 * visible and onDestroyView reports invisible. onStart and onStop also add and remove this
 * fragment as a back stack listener.
 */
package com.evdeza.papa.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evdeza.papa.base.BaseMvpFragment;
import com.evdeza.papa.libcommon.base.MvpPresenter;
import com.evdeza.papa.libcommon.base.MvpView;
import com.evdeza.xchat_framework.util.config.BasicConfig;
import com.evdeza.xchat_framework.util.util.ToastUtils;

/**
 * Fragment的懒加载模板：开启懒加载时，fragment可见时回调onVisible，不可见时回调onInvisible。
 * 可通过参数intent_boolean_lazyLoad关闭懒加载，此时在onActivityCreated中直接回调onVisible。
 */

public abstract class LazyLoadFragment<V extends MvpView, P extends MvpPresenter<V>> extends BaseMvpFragment<V, P> implements FragmentManager.OnBackStackChangedListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        //懒加载开关可通过参数传递
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The argument overrides the field's default only when present; with no arguments lazy
            // loading stays on.
            lazyLoad = bundle.getBoolean("intent_boolean_lazyLoad", lazyLoad);
        }

        rootView = inflater.inflate(getLayoutId(), container, false);
        // A hint may arrive before the view exists, so the stored state wins once any hint came.
        // For example, a hint of false earlier gives visibleState 0 and leaves loaded false even
        // if getUserVisibleHint() is checked later.
        if ((visibleState == -1 ? getUserVisibleHint() : visibleState == 1) && !loaded) {   //尚未收到setUserVisibleHint回调时visibleState为-1
            loaded = true;
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (lazyLoad) {
            visibleState = isVisibleToUser ? 1 : 0;
            // Without a view nothing is marked loaded here; onCreateView picks up the stored
            // visibleState instead.
            if (isVisibleToUser && !loaded && rootView != null) {
                loaded = true;
            }
            // Before the view exists no callback fires; onActivityCreated or onStart reports
            // visibility later.
            if (loaded && rootView != null) {  //已经加载完成了，根据可见性马上回调
                if (isVisibleToUser) {
                    visible = true;
                    onVisible();
                } else {
                    visible = false;
                    onInvisible();
                }
            }
        }
    }

    public abstract int getLayoutId();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    public abstract void initView();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData(savedInstanceState);
        if (lazyLoad) {
            // This covers a true hint that arrived before the view was created, which set loaded
            // in onCreateView.
            if (getUserVisibleHint() && loaded) {   //懒加载时仅在可见且已加载时回调
                visible = true;
                onVisible();
            }
        } else {
            onVisible();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (lazyLoad) {
            // This marks the fragment visible, reports onVisible if not yet reported, and
            // registers the listener.
            if (loaded && getUserVisibleHint()) {
                // This stops a second onVisible on the first start, after onActivityCreated
                // already reported it.
                if (!visible) {
                    visible = true;
                    onVisible();
                }
                getFragmentManager().addOnBackStackChangedListener(this);
            }
        } else {
            getFragmentManager().addOnBackStackChangedListener(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (lazyLoad) {
            // Only a fragment marked visible is reported hidden, so a page that is off screen gets
            // no extra onInvisible when stopped.
            if (loaded && visible && getUserVisibleHint()) {
                visible = false;
                getFragmentManager().removeOnBackStackChangedListener(this);
                onInvisible();
            }
        } else {
            getFragmentManager().removeOnBackStackChangedListener(this);
        }
    }

    @Override
    public void onBackStackChanged() {
    }


    public abstract void onVisible();

    public abstract void onInvisible();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //未开启懒加载时，在销毁视图时回调onInvisible
        if (!lazyLoad) {
            onInvisible();
        }
    }

    /******************** 属性 ********************/
    protected Context context;
    protected View rootView;
    /**
     * Defaults to on; the intent_boolean_lazyLoad argument can turn it off.
     */
    private boolean lazyLoad = true;
    private boolean loaded = false;  //是否已经首次可见
    private boolean visible = false;      //判断是否可见状态
    /**
     * -1 means no hint received yet, 1 visible, 0 hidden.
     */
    private int visibleState = -1;
    protected void initData(@Nullable Bundle savedInstanceState) {
    }

    public void showToast(String string) {
        ToastUtils.showToast(BasicConfig.INSTANCE.getAppContext(), string, 0);
    }
}
