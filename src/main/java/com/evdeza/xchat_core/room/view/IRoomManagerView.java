/*
 * Results of loading the room managers and of marking a user as manager; a successful mark returns
 * the account it applied to.
 */
package com.evdeza.xchat_core.room.view;

import com.evdeza.papa.libcommon.base.MvpView;
import com.evdeza.xchat_core.user.bean.UserInfo;

import java.util.List;

/**
 * 房间管理员列表（RoomManagerListActivity），由 RoomManagerPresenter 驱动。
 */
public interface IRoomManagerView extends MvpView {

    void queryManagerListSuccess(List<UserInfo> userInfoList);

    void queryManagerListFail(int code, String error);

    void markManagerListSuccess(String account);

    void markManagerListFail(int code, String error);
}
