/*
 * Shows the hot room list, loaded in pages of 12 from IHomeCore. lazyLoadData shows a list
 * restored from saved state, or else shows the refresh spinner and requests page 1. The
 * onGetHomeData and onGetHomeListFail events either replace the list (page 1) or append to it
 * (later pages). The shared page field holds the next page to fetch and is saved and restored with
 * the list. Pull-to-refresh, reloadData and current-user updates restart from page 1, and
 * load-more does nothing while page is still 1.
 */
package com.evdeza.papa.home.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.evdeza.papa.R;
import com.evdeza.papa.base.BaseLazyFragment;
import com.evdeza.papa.home.adapter.HomeHotAdapter;
import com.evdeza.papa.libcommon.utils.ListUtils;
import com.evdeza.xchat_core.home.IHomeCore;
import com.evdeza.xchat_core.home.IHomeCoreClient;
import com.evdeza.xchat_core.home.bean.HomeRoom;
import com.evdeza.xchat_core.home.bean.HotInfo;
import com.evdeza.xchat_core.user.IUserClient;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import java.util.ArrayList;
import java.util.List;

/**
 * <p> 热门
 */
public class HotFragment extends BaseLazyFragment {

    private static final String TAG = "b";
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private HomeHotAdapter adapter;
    private List<HomeRoom> roomList;
    /**
     * 1-based and shared by the refresh, load-more and callback paths; after a successful page it
     * holds the next page number.
     */
    private int page = 1;

    public static HotFragment newInstance() {
        return new HotFragment();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtil.e(TAG, "onSaveInstanceState-- mPage: " + page);
        super.onSaveInstanceState(outState);
        // The list and page are saved only when the list has items, so an empty list leads to a
        // fresh page-1 request after restore.
        if (!ListUtils.isEmpty(roomList)) {
            outState.putParcelableArrayList("key_home_hot_list", (ArrayList<? extends Parcelable>) roomList);
            outState.putInt("key_home_hot_page", page);
        }
    }

    @Override
    protected void restoreState(@Nullable Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        if (savedInstanceState != null) {
            LogUtil.e(TAG, "restoreState-- mPage: " + page);
            roomList = savedInstanceState.getParcelableArrayList("key_home_hot_list");
            // Falls back to the current page value when no page was saved.
            page = savedInstanceState.getInt("key_home_hot_page", page);
        }
    }

    @Override
    public void initView() {
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        recyclerView = rootView.findViewById(R.id.recycle_view);
    }

    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(refreshListener);
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            LogUtil.e(TAG, "onRefresh-- mPage: " + page);
            // Without a network the spinner is stopped and no request is sent.
            if (NetworkUtil.isNetAvailable(context)) {
                page = 1;
                requestHomeData();
            } else {
                refreshLayout.setRefreshing(false);
            }

        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_hot;
    }

    @Override
    public void initAdapter() {
        adapter = new HomeHotAdapter(context, roomList);
        // Load-more starts disabled; after page 1 arrives, disableLoadMoreIfNotFullPage adjusts
        // it.
        adapter.setEnableLoadMore(false);
        //加载监听
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Ignored while page is 1, so no later page is requested before the first page has
                // landed.
                if (page == 1)
                    return;
                LogUtil.e(TAG, "onLoadMoreRequested mPage: " + page);
                if (NetworkUtil.isNetAvailable(context)) {
                    requestHomeData();
                } else {
                    adapter.loadMoreEnd(true);
                }
            }
        }, recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }


    @Override
    protected void lazyLoadData() {
        LogUtil.e(TAG, "onLazyLoadData-- mPage: " + page);
        refreshLayout.setRefreshing(false);
        LogUtil.i(TAG, "懒加载数据....热门----" + roomList);
        // A restored list is shown without a request, and page keeps the restored value.
        if (!ListUtils.isEmpty(roomList)) {
            adapter.setNewData(roomList);
        } else {
            page = 1;
            refreshLayout.setRefreshing(true);
            requestHomeData();
        }
    }


    @CoreEvent(coreClientClass = IHomeCoreClient.class)
    public void onGetHomeData(HotInfo hotInfo, int page) {
        LogUtil.e(TAG, "onGetHomeData-- mPage: " + this.page);
        // page is overwritten with the page that was answered, and then advanced below only when
        // rooms came back.
        this.page = page;
        if (1 == this.page) {
            refreshLayout.setRefreshing(false);
            if (hotInfo != null && !ListUtils.isEmpty(hotInfo.listRoom)) {
                hideStatus();
                // The existing list is cleared and refilled rather than replaced, and it is
                // created on the first load when it is still null.
                if (!ListUtils.isEmpty(roomList)) {
                    roomList.clear();
                }
                if (roomList == null)
                    roomList = new ArrayList<HomeRoom>();
                roomList.addAll(hotInfo.listRoom);
                adapter.setNewData(roomList);
                // Page 12 items, for example, then page becomes 2; an empty first page shows the
                // no-data status and leaves page at 1.
                adapter.disableLoadMoreIfNotFullPage(recyclerView);
                this.page++;
            } else {
                showNoData();
            }
        } else {
            if (hotInfo != null && !ListUtils.isEmpty(hotInfo.listRoom)) {
                adapter.loadMoreComplete();
                // Later pages are appended to roomList, and the whole list is set on the adapter
                // again.
                roomList.addAll(hotInfo.listRoom);
                adapter.setNewData(roomList);
                this.page++;
            } else {
                // An empty or missing later page ends load-more.
                adapter.loadMoreEnd(true);
            }
        }

    }

    @CoreEvent(coreClientClass = IHomeCoreClient.class)
    public void onGetHomeListFail(String error, int page) {
        LogUtil.e(TAG, "onGetHomeListFail-- mPage: " + this.page);
        this.page = page;
        // A failed first page shows the network-error status; a failed later page only marks
        // load-more as failed.
        if (1 == this.page) {
            refreshLayout.setRefreshing(false);
            showNetworkErr();
        } else {
            adapter.loadMoreFail();
        }
    }

    private void requestHomeData() {
        // Requests the current page with a page size of 12.
        CoreManager2.getCore(IHomeCore.class).getHomeData(page, 12);
    }

    @CoreEvent(coreClientClass = IUserClient.class)
    public void onCurrentUserInfoUpdate(UserInfo userInfo) {
        LogUtil.e(TAG, "onCurrentUserInfoUpdate-- mPage: " + this.page);
        // Any update to the current user's info reloads the hot list from page 1.
        page = 1;
        requestHomeData();
    }

    @Override
    public void reloadData() {
        LogUtil.e(TAG, "onCurrentUserInfoUpdate-- mPage: " + this.page);
        super.reloadData();
        page = 1;
        // Shows the loading status and restarts from page 1.
        showLoading();
        requestHomeData();
    }
}
