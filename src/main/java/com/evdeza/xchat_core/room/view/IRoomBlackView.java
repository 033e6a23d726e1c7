/*
 * Results of loading the room blacklist and of removing a user from it; both failures pass the
 * code and the message.
 */
package com.evdeza.xchat_core.room.view;

import com.evdeza.papa.libcommon.base.MvpView;
import com.evdeza.xchat_core.bean.response.RoomBlackResponse;

import java.util.List;

/**
 * 房间黑名单（RoomBlackListActivity），由 RoomBlackPresenter 驱动。
 */
public interface IRoomBlackView extends MvpView {

    void queryBlackListSuccess(List<RoomBlackResponse.RoomBlackBean> roomBlackBeanList);

    void queryBlackListFail(int code, String error);

    void removeBlackListSuccess();

    void removeBlackListFaile(int code, String error);
}
