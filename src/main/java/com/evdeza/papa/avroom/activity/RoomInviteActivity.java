/*
 * Lets the caller pick one online room member for a given mic slot and returns the choice as the
 * activity result. start passes the slot and launches with REQUEST_CODE_INVITE; onCreate reads the
 * slot back, treating Integer.MIN_VALUE as missing, and asks the presenter for page 1 of the
 * current room's online list. Later pages are requested from the scroll listener, guarded by
 * loading and hasMore, and each non-empty page is handed to the adapter's setMembers.
 */
package com.evdeza.papa.avroom.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evdeza.papa.R;
import com.evdeza.papa.avroom.adapter.InviteMemberAdapter;
import com.evdeza.papa.base.BaseMvpActivity;
import com.evdeza.papa.libcommon.base.presenter.CreatePresenter;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.room.bean.OnlineChatMember;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.room.presenter.RoomInvitePresenter;
import com.evdeza.xchat_core.room.view.IRoomInviteView;

import java.util.List;

/**
 * 抱人上麦：房主或管理员从房间在线用户（不含已在麦上的人）里选一个人。
 * 选中后以结果码 {@link #RESULT_CODE_INVITE} 返回，带 "account"（uid）和 "position"（麦位）；
 * 房间页（AvRoomGameFragment / PkRoomFragment）收到后让他上麦。
 */
@CreatePresenter(RoomInvitePresenter.class)
public class RoomInviteActivity extends BaseMvpActivity<IRoomInviteView, RoomInvitePresenter>
        implements IRoomInviteView, InviteMemberAdapter.OnMemberClickListener {

    public static final int REQUEST_CODE_INVITE = 200;
    public static final int RESULT_CODE_INVITE = 100;
    private static final String EXTRA_POSITION = "position";
    private static final String EXTRA_ACCOUNT = "account";

    private InviteMemberAdapter adapter;
    private int micPosition;
    private long roomUid;
    /**
     * The last page that returned members. The scroll listener asks for page + 1, and the value
     * moves forward only when a non-empty page arrives.
     */
    private int page = 1;
    /**
     * True from a request until its success or failure callback, so scrolling cannot start a
     * second request meanwhile.
     */
    private boolean loading;
    private boolean hasMore = true;

    /**
     * @param micPosition 要把人抱上的麦位
     */
    public static void start(Activity activity, int micPosition) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, RoomInviteActivity.class);
        intent.putExtra(EXTRA_POSITION, micPosition);
        activity.startActivityForResult(intent, REQUEST_CODE_INVITE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_invite);
        initTitleBar("抱Ta上麦");
        // Integer.MIN_VALUE is the default for a missing extra, so an intent not built by start,
        // or the absence of a current room, closes the screen at once.
        micPosition = getIntent().getIntExtra(EXTRA_POSITION, Integer.MIN_VALUE);
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null || micPosition == Integer.MIN_VALUE) {
            finish();
            return;
        }
        roomUid = roomInfo.getUid();

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new InviteMemberAdapter(this, this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // 快滑到底时取下一页
                if (dy > 0 && !loading && hasMore
                        && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 5) {
                    load(page + 1);
                }
            }
        });
        showLoading();
        load(1);
    }

    private void load(int page) {
        loading = true;
        getMvpPresenter().getUserOnlineList(roomUid, page);
    }

    @Override
    public View.OnClickListener getLoadListener() {
        return view -> {
            showLoading();
            load(1);
        };
    }

    @Override
    public void onRequestMemberByPageSuccess(List<OnlineChatMember> members, int page) {
        loading = false;
        hideStatus();
        // 在麦上的人已被过滤掉，所以一页可能不满；拿到空页才算到底
        hasMore = members != null && !members.isEmpty();
        // A null page counts as empty. After page 1 no empty message is shown, and page keeps its
        // previous value.
        if (members == null || members.isEmpty()) {
            if (page == 1) {
                showNoData("房间里暂时没有可以抱上麦的人");
            }
            return;
        }
        this.page = page;
        adapter.setMembers(members);
    }

    @Override
    public void onRequestChatMemberByPageFail(String error, int page) {
        loading = false;
        // Only a first-page failure shows the reload view, whose listener from getLoadListener
        // starts again at page 1. Later failures only toast, and loading is already false, so
        // further scrolling can try again.
        if (page == 1) {
            showReload();
        }
        toast(error);
    }

    @Override
    public void onClick(OnlineChatMember member) {
        Intent data = new Intent();
        // The uid goes back as a string under "account", and the slot is echoed under "position"
        // so the caller need not remember it.
        data.putExtra(EXTRA_ACCOUNT, String.valueOf(member.uid));
        data.putExtra(EXTRA_POSITION, micPosition);
        setResult(RESULT_CODE_INVITE, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        // adapter is still null when onCreate returned early, hence the check.
        if (adapter != null) {
            adapter.dispose();
        }
        super.onDestroy();
    }
}
