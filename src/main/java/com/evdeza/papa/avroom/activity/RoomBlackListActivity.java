/*
 * Shows the blacklist of the room currently held by AvRoomDataManager and lets the user take
 * people off it. onCreate takes the room id from that shared room info and asks RoomBlackPresenter
 * for a page. The presenter answers through queryBlackListSuccess or queryBlackListFail. Tapping a
 * row's child view opens a confirm dialog; its OK asks the presenter to remove that uid, and a
 * successful removal reloads the list. The activity also handles a room core event and closes
 * itself when it names the logged-in user.
 */
package com.evdeza.papa.avroom.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evdeza.papa.R;
import com.evdeza.papa.avroom.adapter.RoomBlackAdapter;
import com.evdeza.papa.base.BaseMvpActivity;
import com.evdeza.papa.common.widget.dialog.DialogManager;
import com.evdeza.papa.libcommon.base.presenter.CreatePresenter;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.bean.response.RoomBlackResponse;
import com.evdeza.xchat_core.im.room.IIMRoomCoreClient;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.room.presenter.RoomBlackPresenter;
import com.evdeza.xchat_core.room.view.IRoomBlackView;
import com.evdeza.xchat_framework.coremanager.CoreEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 黑名单列表
 */
@CreatePresenter(RoomBlackPresenter.class)
public class RoomBlackListActivity extends BaseMvpActivity<IRoomBlackView, RoomBlackPresenter> implements IRoomBlackView {

    private RecyclerView recyclerView;
    private RoomBlackAdapter adapter;
    /**
     * 房间id
     */
    private long roomId = 0;

    /**
     * Page number sent with every request; the value 1 makes queryBlackListSuccess replace the
     * whole list instead of appending to it.
     */
    private int pageIndex = 1;

    /**
     * Backing list handed to the adapter at creation; page-1 results are cleared and refilled in
     * this list before the adapter is notified.
     */
    private List<RoomBlackResponse.RoomBlackBean> blackList = new ArrayList<>();


    public static void start(Context context) {
        Intent intent = new Intent(context, RoomBlackListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_black_list);
        initTitleBar("黑名单");
        initRecyclerView();
        // Without a current room nothing is requested and no loading status is shown, so the
        // screen stays as laid out.
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo != null) {
            roomId = roomInfo.getUid();
            showLoading();
            loadBlackList();
        }
    }

    private void loadBlackList() {
        //加载黑名单数据
        getMvpPresenter().getRoomBlackList(roomId, pageIndex);
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new RoomBlackAdapter(this, blackList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            // The row is looked up by position in the adapter's data twice: once for the nick in
            // the prompt, and again for the uid when OK is pressed.
            getDialogManager().showOkCancelDialog("是否将" + this.adapter.getData().get(position).nick + "移除黑名单列表？", true, new DialogManager.OkCancelDialogListener() {
                @Override
                public void onOk() {
                    getMvpPresenter().removeRoomBlack(roomId,
                            RoomBlackListActivity.this.adapter.getData().get(position).uid
                    );
                }

                @Override
                public void onCancel() {

                }
            });

        });
    }

    @Override
    public View.OnClickListener getLoadListener() {
        // Retry handler for the status views: it shows loading and requests pageIndex again.
        return view -> refresh(view);
    }

    private void refresh(View view) {
        showLoading();
        loadBlackList();
    }

    /**
     * The uid arrives as a string and is parsed with Long.valueOf, so a non-numeric value throws
     * NumberFormatException; a match with the logged-in uid closes the screen before the toast is
     * shown.
     */
    @CoreEvent(coreClientClass = IIMRoomCoreClient.class)
    public void onMemberBeRemoveManager(String uid) {
        if (CoreManager2.getCore(IAuthCore.class).getCurrentUid() == Long.valueOf(uid)) {
            finish();
            showToast(R.string.remove_room_manager);
        }
    }

    @Override
    public void queryBlackListSuccess(List<RoomBlackResponse.RoomBlackBean> roomBlackBeanList) {
        hideStatus();
        // On page 1 the old rows are cleared first, so a reload after a removal shows only the
        // fresh result; an empty result also switches to the no-data view.
        if (pageIndex == 1) {
            blackList.clear();
            if (roomBlackBeanList.size() > 0) {
                blackList.addAll(roomBlackBeanList);
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyDataSetChanged();
                showNoData("暂没有设置黑名单");
            }
        } else {
            if (roomBlackBeanList != null) {
                //加载更多
                adapter.addData(roomBlackBeanList);
            }

        }
    }

    @Override
    public void queryBlackListFail(int code, String error) {
        // Failure is logged, the network-error page (tap to retry) replaces the loading status and the error is shown.
        Logger.e("请求接口失败=" + error);
        showNetworkErr();
        toast(error);
    }

    @Override
    public void removeBlackListSuccess() {
        // Reloads with the same pageIndex rather than dropping the row locally, so the list
        // matches the server after the removal.
        loadBlackList();
    }

    @Override
    public void removeBlackListFaile(int code, String error) {
        toast(error);
    }


}
