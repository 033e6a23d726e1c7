/*
 * Shows the mic charm-value settings for a room passed as a Parcelable extra. onCreate reads the
 * room, builds a list whose header is a CharmValueView, shows loading and requests charm info; the
 * presenter answers through the requestCharmInfo callbacks. Tapping the header's open button
 * requests a switch, and a success clears HomePartyPresenter's shared charm map and updates the
 * header's state.
 */
package com.evdeza.papa.avroom.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evdeza.papa.R;
import com.evdeza.papa.avroom.adapter.CharmValueAdapter;
import com.evdeza.papa.avroom.widget.CharmValueView;
import com.evdeza.papa.base.BaseMvpActivity;
import com.evdeza.papa.libcommon.base.presenter.CreatePresenter;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.room.bean.CharmValueBean;
import com.evdeza.xchat_core.room.bean.RequestCharmSwitch;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.room.presenter.CharmValuePresenter;
import com.evdeza.xchat_core.room.presenter.HomePartyPresenter;
import com.evdeza.xchat_core.room.view.ICharmValueView;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import java.util.ArrayList;
import java.util.List;

@CreatePresenter(CharmValuePresenter.class)
public class CharmValueSettigActivity extends BaseMvpActivity<ICharmValueView,
        CharmValuePresenter> implements View.OnClickListener, ICharmValueView {

    private RecyclerView recyclerView;

    private CharmValueAdapter charmAdapter;

    private CharmValueView headerView;

    private RoomInfo roomInfo;

    /**
     * Starts empty and is handed to the adapter; setNewData later swaps in the server's grade
     * list.
     */
    private List<CharmValueBean.Grade> gradeList = null;

    public static void start(Context context, RoomInfo roomInfo) {
        if (context != null) {
            Intent intent = new Intent();
            intent.setClass(context, CharmValueSettigActivity.class);
            Bundle bundle = new Bundle();
            // onCreate reads the room back under the same key, so both sides must keep it in step.
            bundle.putParcelable("bundle_key_room_info", roomInfo);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charm_value);
        initTitleBar("麦上魅力值");
        roomInfo = getIntent().getParcelableExtra("bundle_key_room_info");
        initRecyclerView();
        initData();
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void initData() {
        gradeList = new ArrayList<>();
        headerView = new CharmValueView(this);
        headerView.setOnClickListener(this);
        charmAdapter = new CharmValueAdapter(R.layout.item_charm_value, gradeList);
        charmAdapter.addHeaderView(headerView);
        recyclerView.setAdapter(charmAdapter);
        showLoading();
        // Relies on the room extra being present, because its uid is read here without a null
        // check.
        getMvpPresenter().requestCharmInfo(roomInfo.getUid(), CoreManager2.getCore(IAuthCore.class).getCurrentUid());
    }

    @Override
    public void requestCharmSwitchSuccess(RequestCharmSwitch rcs) {
        hideLoading();
        // Clears the shared static map, so charm values cached before the switch are not reused.
        if (HomePartyPresenter.mCharmValueMap != null) {
            HomePartyPresenter.mCharmValueMap.clear();
        }
        if (rcs != null) {
            headerView.setOpenState(rcs.openSuccess());

            toast(rcs.message);
        }
    }

    @Override
    public void requestCharmSwitchFaile(String error) {
        hideLoading();
        toast(error);
    }

    @Override
    public void requestCharmInfoSuccess(CharmValueBean data) {
        hideLoading();
        if (data != null) {
            headerView.setData(data);
            // A null or empty list leaves the rows already shown, while the header still gets the
            // new data.
            if (data.list != null && data.list.size() > 0)
                charmAdapter.setNewData(data.list);
        }
    }

    @Override
    public void requestCharmInfoFaile(String error) {
        hideLoading();
        toast(error);
    }

    @Override
    public void onClick(View view) {
        // Only a click on the header's open button counts; any other clicked view id does nothing.
        if (view.getId() == headerView.openButton.getId()) {
            showLoading();
            getMvpPresenter().requestCharmSwitch(roomInfo.getUid(), CoreManager2.getCore(IAuthCore.class)
                    .getCurrentUid(), roomInfo.getRoomId());

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The header's timer is stopped once the activity is torn down, after the base class's
        // cleanup.
        headerView.stopTimer();
    }
}
