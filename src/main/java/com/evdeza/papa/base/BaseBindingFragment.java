/*
 * Plugs data binding into BaseFragment by replacing its root-view factory. It also maps
 * BaseFragment's initViews and onReloadData hooks onto the initView and onRetry names used by
 * subclasses. The layout is found with the same annotation lookup as BaseBindingActivity.
 */
package com.evdeza.papa.base;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 数据绑定 Fragment 基类：布局由类上的 @LayoutResId(layoutResId = ...) 或 @ActivityLayout(layoutId = ...) 指定，
 * 建视图时 inflate 成 binding。视图建好后调用 initView，数据阶段（见 BaseFragment，默认懒加载）调用 initData；
 * 状态页上点击重试时调用 onRetry。
 */
public abstract class BaseBindingFragment<T extends ViewDataBinding> extends BaseFragment {

    protected T binding;

    @Override
    View createRootView(LayoutInflater inflater, @Nullable ViewGroup container) {
        int layoutId = getLayoutId();
        if (layoutId == 0) {
            throw new IllegalStateException(getClass().getName() + " needs @LayoutResId or @ActivityLayout");
        }
        // binding is reassigned only when BaseFragment builds a new root; when a cached root is
        // reused, createRootView is not called and the earlier binding stays in place.
        binding = DataBindingUtil.inflate(inflater, layoutId, container, false);
        return binding.getRoot();
    }

    @Override
    protected int getLayoutId() {
        return BaseBindingActivity.findLayoutId(getClass());
    }

    @Override
    protected void initViews() {
        super.initViews();
        initView();
    }

    @Override
    protected void onReloadData() {
        super.onReloadData();
        onRetry();
    }

    protected void initView() {
    }

    /**
     * 状态页上点击重试。
     */
    protected void onRetry() {
    }
}
