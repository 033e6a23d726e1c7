/*
 * Declares the callbacks a main screen implements for leaving a room and for room info success or
 * failure with an error number. It also covers popup info, recommend list results, exiting or
 * minimizing the recommend list, and the youth mode config.
 */
package com.evdeza.xchat_core.home.view;

import com.evdeza.papa.libcommon.base.MvpView;
import com.evdeza.xchat_core.bean.setting.YouthModelBean;
import com.evdeza.xchat_core.home.bean.PopupInfo;
import com.evdeza.xchat_core.room.bean.RoomInfo;

import java.util.List;

public interface IMainView extends MvpView {
    void exitRoom();

    void requestRoomInfoFaile(int errno, String msg);
    void requestRoomInfoSuccess(RoomInfo roomInfo);

    void getPopupInfoSuccess(PopupInfo popupInfo);

    void exitRecommend();

    void minimizeRecommend();

    void getRecommendListSuccess(List<RoomInfo> list, boolean isTag);

    void getRecommendListFail();

    void requestYouthModelConfigSuccess(YouthModelBean youthModelBean);

}
