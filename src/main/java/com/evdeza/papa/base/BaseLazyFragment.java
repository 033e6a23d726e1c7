/*
 * Maps BaseFragment's hooks onto list-page names: view setup extends initViews, the data phase
 * extends dispatchLoadData with lazyLoadData, and retry extends onReloadData with reloadData.
 */
package com.evdeza.papa.base;

/**
 * 懒加载列表页基类：视图建好后依次调用 initView、initListener、initAdapter；页面第一次对用户可见时调用
 * lazyLoadData 加载数据。状态页上点击重试时调用 reloadData。
 */
public abstract class BaseLazyFragment extends BaseFragment {

    @Override
    protected void initViews() {
        super.initViews();
        initView();
        initListener();
        initAdapter();
    }

    @Override
    void dispatchLoadData() {
        // lazyLoadData runs after initiate, initData and initRecentList, so those base hooks have
        // finished first.
        super.dispatchLoadData();
        lazyLoadData();
    }

    @Override
    protected void onReloadData() {
        super.onReloadData();
        reloadData();
    }

    protected void initView() {
    }

    protected void initListener() {
    }

    protected void initAdapter() {
    }

    /**
     * 第一次可见时加载数据；视图重建（不缓存）后再次可见时会再调一次。
     */
    protected void lazyLoadData() {
    }

    /**
     * 重新加载：先收起状态页，子类接着请求数据。
     */
    protected void reloadData() {
        hideStatus();
    }
}
