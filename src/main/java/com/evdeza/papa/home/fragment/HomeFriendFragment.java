/*
 * Shows the current user's followed people in a paged list with pull-to-refresh and load-more.
 * refresh and loadNextPage set pageIndex and call requestList. requestList captures that page
 * number, so onListLoaded and onLoadFail act on the page the request was for. The isSelect
 * argument, read from the bundle that newInstance builds, decides what a row or send tap does:
 * open the gift dialog of SelectFriendActivity, or open the user's profile.
 */
package com.evdeza.papa.home.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.evdeza.papa.R;
import com.evdeza.papa.avroom.activity.AVRoomActivity;
import com.evdeza.papa.base.BaseFragment;
import com.evdeza.papa.decoration.view.SelectFriendActivity;
import com.evdeza.papa.ui.relation.adapter.AttentionListAdapter;
import com.evdeza.papa.ui.user.UserInfoActivity;
import com.evdeza.papa.utils.ToastUtils;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.user.AttentionCore;
import com.evdeza.xchat_core.user.bean.AttentionInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import java.util.ArrayList;
import java.util.List;

/**
 * 我关注的人（fans/following，分页）。选择模式（SelectFriendActivity 的"关注"页）下点一个人弹出赠送确认；
 * 否则点人打开他的资料页，"找他"进入他所在的房间。
 */
public class HomeFriendFragment extends BaseFragment {

    private static final String KEY_SELECT = "isSelect";
    /**
     * Rows asked for per request; a page with fewer rows than this is taken as the last page.
     */
    private static final int PAGE_SIZE = 10;

    private boolean isSelect;
    /**
     * 1-based page number of the latest request: refresh resets it, loadNextPage advances it, and
     * a failed later page steps it back.
     */
    private int pageIndex = 1;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private AttentionListAdapter adapter;

    public static HomeFriendFragment newInstance(boolean isSelect) {
        HomeFriendFragment fragment = new HomeFriendFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_SELECT, isSelect);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_friend;
    }

    @Override
    protected void readArguments(@Nullable Bundle bundle) {
        // A missing bundle or missing key means normal (non-select) mode.
        isSelect = bundle != null && bundle.getBoolean(KEY_SELECT, false);
    }

    @Override
    protected void initViews() {
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new AttentionListAdapter(new ArrayList<>());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void bindListeners() {
        refreshLayout.setOnRefreshListener(this::refresh);
        adapter.setOnLoadMoreListener(this::loadNextPage, recyclerView);
        adapter.setListener(new AttentionListAdapter.AttentionListener() {
            @Override
            public void onItemClick(AttentionInfo info) {
                onUserClick(info);
            }

            @Override
            public void onSendClick(AttentionInfo info) {
                onUserClick(info);
            }

            @Override
            public void onFindHimClick(AttentionInfo info) {
                RoomInfo room = info.getUserInRoom();
                // A room uid above zero is taken to mean the user is in a room; otherwise a toast
                // says they are not in one.
                if (room != null && room.getUid() > 0) {
                    AVRoomActivity.enterRoomByType(mContext, room.getUid());
                } else {
                    ToastUtils.show("对方不在房间内");
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Shows the spinner by hand because calling setRefreshing from code does not fire the
        // refresh listener; then page 1 is requested directly.
        refreshLayout.setRefreshing(true);
        refresh();
    }

    private void onUserClick(AttentionInfo info) {
        // Both conditions are needed because the gift dialog lives on SelectFriendActivity; select
        // mode under any other host falls back to the profile.
        if (isSelect && getActivity() instanceof SelectFriendActivity) {
            ((SelectFriendActivity) getActivity()).showGiftDialog(String.valueOf(info.getUid()), info.getNick());
        } else {
            UserInfoActivity.Companion.start(mContext, info.getUid());
        }
    }

    private void refresh() {
        pageIndex = 1;
        requestList();
    }

    private void loadNextPage() {
        pageIndex++;
        requestList();
    }

    private void requestList() {
        // Captured so the callbacks handle the page this request asked for, even if pageIndex
        // changes before the response arrives.
        final int page = pageIndex;
        disposables.add(CoreManager2.getCore(AttentionCore.class)
                .getAttentionList(CoreManager2.getCore(IAuthCore.class).getCurrentUid(), page, PAGE_SIZE)
                .subscribe(list -> onListLoaded(list, page), throwable -> onLoadFail(throwable, page)));
    }

    /**
     * 第 1 页替换列表，之后的页追加；不满一页说明没有下一页
     */
    private void onListLoaded(List<AttentionInfo> list, int page) {
        if (page == 1) {
            refreshLayout.setRefreshing(false);
            adapter.setNewData(list);
            // Load-more is enabled only when page 1 came back full; for example, 7 rows against a
            // PAGE_SIZE of 10 means there are no further pages.
            adapter.setEnableLoadMore(list.size() >= PAGE_SIZE);
        } else if (list.isEmpty()) {
            // An empty later page adds nothing and ends load-more.
            adapter.loadMoreEnd(true);
        } else {
            adapter.addData(list);
            // A short later page, for example 4 rows, is still appended before load-more is ended.
            if (list.size() < PAGE_SIZE) {
                adapter.loadMoreEnd(true);
            } else {
                adapter.loadMoreComplete();
            }
        }
    }

    private void onLoadFail(Throwable throwable, int page) {
        if (page == 1) {
            refreshLayout.setRefreshing(false);
        } else {
            // 回到失败前的页码，以便重试加载更多
            pageIndex = page - 1;
            // Example: if page 3 fails, pageIndex goes back to 2, so the next loadNextPage asks
            // for page 3 again.
            adapter.loadMoreFail();
        }
        // Shows the throwable's message, or a generic failure text when it has none.
        ToastUtils.show(throwable.getMessage() == null ? "加载失败" : throwable.getMessage());
    }
}
