/*
 * Shows the current room's online members page by page and keeps the list in step with room events
 * reported by OnlineUserAdapter. A fresh load requests page 1 with no existing list, while
 * loadMore asks for currentPage + 1 and passes the adapter's data. The event callbacks hand that
 * same adapter list to the presenter, which answers through onRequestChatMemberByPageSuccess; that
 * method tells an in-place edit from a fetched page by comparing the reference with
 * adapter.getData().
 */
package com.evdeza.papa.avroom.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evdeza.papa.R;
import com.evdeza.papa.avroom.adapter.OnlineUserAdapter;
import com.evdeza.papa.base.BaseMvpActivity;
import com.evdeza.papa.libcommon.base.presenter.CreatePresenter;
import com.evdeza.papa.ui.widget.UserInfoDialog;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.room.bean.OnlineChatMember;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.room.model.HomePartyUserListModel;
import com.evdeza.xchat_core.room.presenter.HomePartyUserListPresenter;
import com.evdeza.xchat_core.room.view.IHomePartyUserListView;

import java.util.List;

/**
 * 当前房间的在线用户（room/getOnlineUsers，分页）。有人进出、上下麦、设置或取消管理员时更新列表；
 * 点一个人打开他的资料卡。
 */
@CreatePresenter(HomePartyUserListPresenter.class)
public class UserOnlineActivity extends BaseMvpActivity<IHomePartyUserListView, HomePartyUserListPresenter>
        implements IHomePartyUserListView, OnlineUserAdapter.OnlineUserListener {

    private OnlineUserAdapter adapter;
    private RoomInfo roomInfo;
    /**
     * The last page delivered to the list. Any page-1 result resets it to 1, and it is passed to
     * the presenter along with room events.
     */
    private int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_online);
        initTitleBar("在线用户");
        // The room is read once here. Later room events use this object's uid and roomId even if
        // AvRoomDataManager changes; only onListChanged checks it again.
        roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            finish();
            return;
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OnlineUserAdapter();
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this::loadMore, recyclerView);
        adapter.setOnItemClickListener((quickAdapter, view, position) -> {
            OnlineChatMember member = adapter.getItem(position);
            if (member != null) {
                new UserInfoDialog(this, member.uid).show();
            }
        });
        showLoading();
        refresh();
    }

    private void refresh() {
        getMvpPresenter().requestChatMemberByPage(1, roomInfo.getUid(), null);
    }

    private void loadMore() {
        // 已在列表里的人不会再返回
        getMvpPresenter().requestChatMemberByPage(currentPage + 1, roomInfo.getUid(), adapter.getData());
    }

    @Override
    public View.OnClickListener getLoadListener() {
        return view -> {
            showLoading();
            refresh();
        };
    }

    @Override
    public void onRequestChatMemberByPageSuccess(List<OnlineChatMember> members, int page) {
        // This compares references, not contents: only the adapter's own list coming back counts
        // as an in-place update, and then the paging state and status view stay as they are.
        if (members == adapter.getData()) {
            // 上下麦、管理员变化：列表本身已改好
            adapter.notifyDataSetChanged();
            return;
        }
        hideStatus();
        currentPage = page;
        if (page == 1) {
            adapter.setNewData(members);
            if (members == null || members.isEmpty()) {
                showNoData("房间里暂时没有人");
            }
        } else if (members != null) {
            adapter.addData(members);
        }
        // A null page or one shorter than PAGE_SIZE ends paging. A full page keeps load-more
        // enabled, so a last page of exactly PAGE_SIZE costs one extra, empty request.
        if (members == null || members.size() < HomePartyUserListModel.PAGE_SIZE) {
            adapter.loadMoreEnd(true);
        } else {
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void onRequestChatMemberByPageFail(String error, int page) {
        // A first-page failure shows the reload view, whose listener runs refresh again; a failure
        // on a later page keeps the loaded rows and marks load-more as failed.
        if (page == 1) {
            showReload();
        } else {
            adapter.loadMoreFail();
        }
        toast(error);
    }

    @Override
    public void onMemberInRefresh() {
        refresh();
    }

    // ------------------------------------------------------------------ OnlineUserAdapter 的房间事件

    @Override
    public void onListChanged() {
        // 自己被踢出或房间没了
        if (AvRoomDataManager.get().mCurrentRoomInfo == null) {
            finish();
            return;
        }
        refresh();
    }

    @Override
    public void onUserLeave(String account, List<OnlineChatMember> list) {
        // Joins and leaves both go through onMemberInRefreshData, with the room id as a string and
        // the current page.
        getMvpPresenter().onMemberInRefreshData(String.valueOf(roomInfo.getRoomId()), list, currentPage);
    }

    @Override
    public void onUserJoin(String account, List<OnlineChatMember> list) {
        getMvpPresenter().onMemberInRefreshData(String.valueOf(roomInfo.getRoomId()), list, currentPage);
    }

    /**
     * 适配器在「取消管理员」（事件 12）时给 true、「设为管理员」（事件 11）时给 false，所以这里取反
     */
    @Override
    public void onUserRoleChanged(String account, boolean admin, List<OnlineChatMember> list) {
        getMvpPresenter().onUpdateMemberManager(account, list, !admin, currentPage);
    }

    /**
     * online：上麦为 true，下麦为 false
     */
    @Override
    public void onUserJoinFlagged(String account, boolean online, List<OnlineChatMember> list) {
        // The presenter receives the inverse of online, so a mic-up event arrives there as false.
        getMvpPresenter().onMemberDownUpMic(account, !online, list, currentPage);
    }

    @Override
    protected void onDestroy() {
        // adapter is still null when onCreate returned early because no room was current, hence
        // the check.
        if (adapter != null) {
            adapter.unsubscribe();
        }
        super.onDestroy();
    }
}
