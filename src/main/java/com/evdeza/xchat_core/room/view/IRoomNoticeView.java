/*
 * Reports whether saving the room notice worked; success returns the notice text.
 */
package com.evdeza.xchat_core.room.view;

import com.evdeza.papa.libcommon.base.MvpView;

/**
 * 房间公告设置（RoomNoticeActivity），由 RoomNoticePresenter 驱动。
 */
public interface IRoomNoticeView extends MvpView {

    void settingNoticeSuccess(String notice);

    void settingNoticeFaile(String error);
}
