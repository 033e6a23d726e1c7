/*
 * Lists the managers of the room held in AvRoomDataManager and lets the current user revoke one.
 * onCreate caches the logged-in uid and the room info, then RoomManagerPresenter fetches the
 * manager list. The presenter reports back through queryManagerListSuccess or
 * queryManagerListFail. The adapter calls onRemoveClick for a row; after confirmation the
 * presenter is asked to change that user's manager mark. markManagerListSuccess then drops the
 * matching rows from the adapter's data and refreshes the count label.
 */
package com.evdeza.papa.avroom.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evdeza.papa.R;
import com.evdeza.papa.avroom.adapter.RoomManagerAdapter;
import com.evdeza.papa.base.BaseMvpActivity;
import com.evdeza.papa.common.widget.dialog.DialogManager;
import com.evdeza.papa.libcommon.base.presenter.CreatePresenter;
import com.evdeza.papa.libcommon.utils.ListUtils;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.room.presenter.RoomManagerPresenter;
import com.evdeza.xchat_core.room.view.IRoomManagerView;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import java.util.List;
import java.util.ListIterator;
import java.util.Objects;

/**
 * 管理员列表
 */
@CreatePresenter(RoomManagerPresenter.class)
public class RoomManagerListActivity extends BaseMvpActivity<IRoomManagerView, RoomManagerPresenter> implements RoomManagerAdapter.OnManagerActionListener, IRoomManagerView {
    /**
     * Header label kept in step with the adapter rows, in the form 管理员N人.
     */
    private TextView countView;
    private RecyclerView recyclerView;
    private RoomManagerAdapter adapter;
    private RoomInfo roomInfo;
    /**
     * Logged-in uid, read once in onCreate and sent with each revoke request.
     */
    private long currentUid;

    public static void start(Context context) {
        Intent intent = new Intent(context, RoomManagerListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_manager_list);
        initTitleBar("管理员");
        initRecyclerView();
        currentUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        // roomInfo must be set before loadManagerList runs, because that method dereferences it
        // for the room uid.
        if (roomInfo != null) {
            showLoading();
            loadManagerList();
        } else {
            showNoData("暂没有设置管理员");
        }
    }

    private void loadManagerList() {
        getMvpPresenter().queryManagerList(roomInfo.getUid());
    }

    private void initRecyclerView() {
        countView = findViewById(R.id.count);
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new RoomManagerAdapter(this, "解除管理");
        adapter.setListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onRemoveClick(UserInfo userInfo) {
        getDialogManager().showOkCancelDialog("是否将" + userInfo.getNick() + "移除管理员列表？", true, new DialogManager.OkCancelDialogListener() {
            @Override
            public void onOk() {
                // The target uid is sent as a decimal string, so uid 1024 becomes "1024";
                // markManagerListSuccess compares rows against a uid string of the same form.
                getMvpPresenter().markManagerList(roomInfo.getUid(), userInfo.getUid() + "", currentUid);
            }

            @Override
            public void onCancel() {

            }
        });

    }

    @Override
    public View.OnClickListener getLoadListener() {
        return view -> refresh(view);
    }

    private void refresh(View view) {
        showLoading();
        loadManagerList();
    }

    @Override
    public void queryManagerListSuccess(List<UserInfo> userInfoList) {
        hideStatus();
        // A null result and an empty result are handled the same way: the no-data view and a count
        // of 0.
        if (userInfoList != null && userInfoList.size() > 0) {
            adapter.setUsers(userInfoList);
            countView.setText("管理员" + userInfoList.size() + "人");
        } else {
            showNoData("暂没有设置管理员");
            countView.setText("管理员0人");
        }
    }

    @Override
    public void queryManagerListFail(int code, String error) {
        // A failed query shows the error text itself as the no-data message, as well as in a
        // toast.
        hideStatus();
        showNoData(error);
        toast(error);
    }

    @Override
    public void markManagerListSuccess(String myUid) {
        List<UserInfo> dataList = adapter.getData();
        if (!ListUtils.isEmpty(dataList)) {
            hideStatus();
            // The ListIterator removes entries while walking the list, which avoids the
            // ConcurrentModificationException that removing inside a for-each loop would raise.
            // Each row whose uid, converted to a string, equals myUid is dropped; for example,
            // myUid "1024" removes uid 1024.
            ListIterator<UserInfo> iterator = dataList.listIterator();
            while (iterator.hasNext()) {
                UserInfo next = iterator.next();
                if (Objects.equals("" + next.getUid(), myUid)) {
                    iterator.remove();
                }
            }
            adapter.notifyDataSetChanged();
            // The count is taken after removal, so revoking one of three managers shows 管理员2人.
            countView.setText("管理员" + dataList.size() + "人");
            if (dataList.size() == 0) {
                showNoData("暂没有设置管理员");
            }
        } else {
            showNoData("暂没有设置管理员");
            countView.setText("管理员0人");
        }
        // The success toast appears whichever branch ran, including when the adapter had no rows.
        toast("操作成功");
    }

    @Override
    public void markManagerListFail(int code, String error) {
        toast(error);
    }
}
