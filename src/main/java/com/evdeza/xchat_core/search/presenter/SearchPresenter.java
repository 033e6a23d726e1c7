/*
 * Drives the room search screen. searchRooms starts a search through SearchModel, and the answer
 * comes back later as room-core client events that this presenter receives through its @CoreEvent
 * methods. A result list goes to the view as it is. A failure is shown as a toast plus an empty
 * state when the device is online, and as a network error otherwise.
 */
package com.evdeza.xchat_core.search.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.home.bean.HomeRoom;
import com.evdeza.xchat_core.room.IRoomCoreClient;
import com.evdeza.xchat_core.search.model.SearchModel;
import com.evdeza.xchat_core.search.view.ISearchView;
import com.evdeza.xchat_framework.coremanager.CoreEvent;
import com.evdeza.xchat_framework.util.config.BasicConfig;
import com.evdeza.xchat_framework.util.util.NetworkUtil2;

import java.util.List;

public class SearchPresenter extends BaseMvpPresenter<ISearchView> {

    private SearchModel searchModel = new SearchModel();

    @Override
    public void onCreatePresenter(@Nullable Bundle savedState) {
        super.onCreatePresenter(savedState);
    }

    @CoreEvent(coreClientClass = IRoomCoreClient.class)
    public void onSearchRoom(List<HomeRoom> datas) {
        getMvpView().update(datas);
    }

    @CoreEvent(coreClientClass = IRoomCoreClient.class)
    public void onSearchRoomFail(String message) {
        // Connectivity is checked when the failure arrives, which separates a failed request on a
        // working connection from a lost connection.
        if (NetworkUtil2.isNetworkAvailable(BasicConfig.INSTANCE.getAppContext())) {
            getMvpView().showToast(message);
            getMvpView().showNoData();
        } else {
            getMvpView().showNetworkErr();
        }
    }

    public void searchRooms(String searchRoom) {
        searchModel.searchRoom(searchRoom);
    }
}
