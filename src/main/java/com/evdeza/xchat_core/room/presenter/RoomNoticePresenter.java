/*
 * Updates a room's notice text. It sends the room id, the owner uid from roomInfo, the current
 * user's uid and the message, then reports the outcome to IRoomNoticeView.
 */
package com.evdeza.xchat_core.room.presenter;

import com.evdeza.papa.libcommon.callback.ApiCallback;
import com.evdeza.xchat_core.api.ApiManage;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.room.view.IRoomNoticeView;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

public class RoomNoticePresenter extends BaseMvpPresenter<IRoomNoticeView> {


    public void settingRoomNotice(RoomInfo roomInfo, String noticeMsg){
        if(roomInfo != null){
            ApiManage.updateRoomNotice(roomInfo.getRoomId(), roomInfo.getUid(),
                    CoreManager2.getCore(IAuthCore.class).getCurrentUid(), noticeMsg, new ApiCallback<String>() {
                        @Override
                        public void onSuccess(String response) {
                            // Success always shows the same fixed message rather than the server's
                            // response.
                            getMvpView().settingNoticeSuccess("修改成功");
                        }

                        @Override
                        public void onFail(int code, String error) {
                            getMvpView().settingNoticeFaile(error);
                        }
                    });
        }else {
            // A null room is reported as a failure with an empty message, and no request is sent.
            getMvpView().settingNoticeFaile("");
        }
    }
}
