/*
 * Callbacks the search presenter uses to show a room list, a message, an empty state or a network
 * error.
 */
package com.evdeza.xchat_core.search.view;

import com.evdeza.papa.libcommon.base.MvpView;
import com.evdeza.xchat_core.home.bean.HomeRoom;

import java.util.List;

public interface ISearchView extends MvpView {

    void update(List<HomeRoom> datas);

    void showToast(String msg);

    void showNoData();

    void showNetworkErr();
}
