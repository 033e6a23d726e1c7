/*
 * Lists a room's managers and removes a manager, forwarding the outcome to IRoomManagerView
 * whenever a view is attached.
 */
package com.evdeza.xchat_core.room.presenter;

import com.evdeza.papa.libcommon.callback.ApiCallback;
import com.evdeza.xchat_core.api.ApiManage;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.room.view.IRoomManagerView;
import com.evdeza.xchat_core.user.bean.UserInfo;

import java.util.List;

/**
 * 房间管理员
 */
public class RoomManagerPresenter extends BaseMvpPresenter<IRoomManagerView> {

    public void queryManagerList(long roomId){
        ApiManage.getRoomManagerList(roomId, new ApiCallback<List<UserInfo>>() {
            @Override
            public void onSuccess(List<UserInfo> response) {
                if(getMvpView() != null ){
                    getMvpView().queryManagerListSuccess(response);
                }
            }

            @Override
            public void onFail(int code, String error) {
                if(getMvpView() != null){
                    getMvpView().queryManagerListFail(code,error);
                }
            }
        });
    }

    /**
     * 移除房间管理员
     * @param roomId
     * @param account
     * @param userId
     */
    public void markManagerList(long roomId, String account,  long userId){
        // The removal request takes both the account string and the numeric userId.
        ApiManage.removeRoomManager(roomId, account, userId, new ApiCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if(getMvpView() != null){
                    // On success the view gets back the account string, not the userId, to
                    // identify which manager was removed.
                    getMvpView().markManagerListSuccess(account);
                }
            }

            @Override
            public void onFail(int code, String error) {
                if(getMvpView() != null){
                    getMvpView().markManagerListFail(code,error);
                }
            }
        });
    }
}
