/*
 * Shows one home tab's rooms as a paged list of 10 per page, with the tab passed in through the
 * arguments. lazyLoadData either shows a list restored from saved state or requests page 1.
 * IHomeCore answers through the onGetHomeDataByTab / onGetHomeDataByTabFail events, which drop
 * results for other tabs. The shared page field holds the next page to fetch: callbacks set it to
 * the page they answered and advance it after a non-empty result, and load-more only fetches once
 * it has moved past 1. Refresh, reload and current-user updates all restart from page 1.
 */
package com.evdeza.papa.home.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.evdeza.papa.R;
import com.evdeza.papa.avroom.activity.AVRoomActivity;
import com.evdeza.papa.base.BaseLazyFragment;
import com.evdeza.papa.home.adapter.HomeNotHotAdapter;
import com.evdeza.papa.libcommon.utils.ListUtils;
import com.evdeza.papa.ui.widget.magicindicator.buildins.DensityUtils;
import com.evdeza.xchat_core.home.IHomeCore;
import com.evdeza.xchat_core.home.IHomeCoreClient;
import com.evdeza.xchat_core.home.bean.HomeRoom;
import com.evdeza.xchat_core.home.bean.TabInfo;
import com.evdeza.xchat_core.user.IUserClient;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the swipe-refresh, item-click and load-more callbacks itself, unlike HotFragment,
 * which uses anonymous listeners.
 */
public class HomeTabFragment extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    private static final String TAG = "e";
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private HomeNotHotAdapter adapter;
    private List<HomeRoom> roomList;
    /**
     * 1-based and shared by every request path; the value 1 also marks that no first page has
     * landed yet.
     */
    private int page = 1;
    /**
     * Read from the "home_tab_info" argument; while it is null, requestRooms sends nothing and
     * every data callback is ignored.
     */
    private TabInfo tabInfo;

    public static HomeTabFragment newInstance(TabInfo tabInfo) {
        HomeTabFragment fragment = new HomeTabFragment();
        Bundle argument = new Bundle();
        argument.putParcelable("home_tab_info", tabInfo);
        fragment.setArguments(argument);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (roomList != null) {
            // Only the list is saved, not the page; lazyLoadData recomputes the page from the list
            // size.
            outState.putParcelableArrayList("key_home_no_hot_list", (ArrayList<? extends Parcelable>) roomList);
        }
    }

    @Override
    protected void restoreState(@Nullable Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        if (savedInstanceState != null) {
            roomList = savedInstanceState.getParcelableArrayList("key_home_no_hot_list");
        }
    }

    @Override
    public void initView() {
        recyclerView = rootView.findViewById(R.id.recycle_view);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        // The pull gesture is disabled, but the spinner is still turned on and off in code by
        // lazyLoadData and the callbacks.
        refreshLayout.setEnabled(false);
    }

    @Override
    public void initListener() {
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void readArguments(Bundle bundle) {
        super.readArguments(bundle);
        if (bundle != null) {
            tabInfo = bundle.getParcelable("home_tab_info");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_hot;
    }

    @Override
    public void initAdapter() {
        adapter = new HomeNotHotAdapter(context, roomList);
        View view = new View(context);
        // Adds a blank footer that fills the width (-1) and is 5 dp tall.
        view.setLayoutParams(new RelativeLayout.LayoutParams(-1, DensityUtils.dp2px(context, 5.0)));
        adapter.addFooterView(view);
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void lazyLoadData() {
        LogUtil.i(TAG, "懒加载数据...." + tabInfo.getName() + "----" + roomList);
        if (!ListUtils.isEmpty(roomList)) {
            // Rounds the restored count up to whole pages of 10 and points at the next one; for 23
            // rooms, (23+9)/10 = 3, so page becomes 4.
            page = (roomList.size() + 9) / 10 + 1;
            adapter.setNewData(roomList);
            // A short restored list means there are no further pages, so load-more is switched
            // off.
            if (roomList.size() < 10) {
                adapter.setEnableLoadMore(false);
            }
        } else {
            refreshLayout.setRefreshing(true);
            page = 1;
            requestRooms();
        }
    }

    /**
     * 请求房间数据
     */
    private void requestRooms() {
        if (tabInfo != null) {
            // Requests the current page with a page size of 10.
            CoreManager2.getCore(IHomeCore.class).getMainDataByTab(tabInfo.getId(), page, 10);
        }
    }

    @CoreEvent(coreClientClass = IHomeCoreClient.class)
    public void onGetHomeDataByTab(List<HomeRoom> homeRooms, int tabId, int page) {
        // Results for other tabs reach every instance, so anything whose tabId does not match is
        // dropped.
        if (tabInfo == null || tabId != tabInfo.getId()) return;
        this.page = page;
        LogUtil.i("liao", tabInfo.getName() + "---->数据加载回来了一次...." + this.page);
        if (!ListUtils.isEmpty(homeRooms)) {
            if (this.page == 1) {
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                hideStatus();
                // Empties the previous list before roomList is pointed at the new page's list.
                if (!ListUtils.isEmpty(roomList)) {
                    roomList.clear();
                }
                roomList = homeRooms;
                adapter.setNewData(roomList);
                // A first page shorter than 10 is the last one, so load-more is disabled.
                if (homeRooms.size() < 10) {
                    adapter.setEnableLoadMore(false);
                }
            } else {
                adapter.addData(homeRooms);
                adapter.loadMoreComplete();
            }
            // After a non-empty page, page holds the next page number; for example, answering page
            // 2 leaves it at 3.
            this.page++;
        } else {
            if (this.page == 1) {
                refreshLayout.setRefreshing(false);
                showNoData();
            } else {
                // An empty later page ends load-more.
                adapter.loadMoreEnd(true);
            }
        }
    }

    @CoreEvent(coreClientClass = IHomeCoreClient.class)
    public void onGetHomeDataByTabFail(String error, int tabId, int page) {
        if (tabInfo == null || tabId != tabInfo.getId()) return;
        this.page = page;
        // A failed first page shows the network-error status; a failed later page marks load-more
        // as failed and toasts the error text.
        if (this.page == 1) {
            refreshLayout.setRefreshing(false);
            showNetworkErr();
        } else {
            adapter.loadMoreFail();
            toast(error);
        }
    }

    @CoreEvent(coreClientClass = IUserClient.class)
    public void onCurrentUserInfoUpdate(UserInfo userInfo) {
        LogUtil.i("liao", "用户更新加载数据....");
        // Any update to the current user's info reloads this tab from page 1.
        page = 1;
        requestRooms();
    }

    @Override
    public void onRefresh() {
        LogUtil.i("liao", "刷新加载数据");
        // Re-enables load-more, which an earlier short page or loadMoreEnd may have switched off.
        adapter.setEnableLoadMore(true);
        page = 1;
        requestRooms();
    }

    @Override
    public void onLoadMoreRequested() {
        // Ignored while page is still 1, so no later page is fetched before the first one has
        // arrived.
        if (page == 1)
            return;
        if (NetworkUtil.isNetAvailable(context)) {
            // Fetches more only when roomList holds at least one full page; otherwise load-more is
            // switched off.
            if (roomList != null && roomList.size() >= 10) {
                LogUtil.i("liao", "加载更多加载数据");
                requestRooms();
            } else {
                adapter.setEnableLoadMore(false);
            }
        } else {
            adapter.loadMoreEnd(true);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (ListUtils.isEmpty(roomList)) {
            return;
        }
        // The position is used directly as an index into roomList, and the room is entered by its
        // uid.
        HomeRoom homeRoom = roomList.get(position);
        if (homeRoom == null)
            return;
        AVRoomActivity.enterRoomByType(getContext(),homeRoom.getUid());
    }

    @Override
    public void reloadData() {
        super.reloadData();
        // Shows the loading status and restarts from page 1.
        page = 1;
        showLoading();
        requestRooms();
    }
}
