/*
 * Loads a room's blacklist one page at a time and removes users from it. Results or error codes go
 * to IRoomBlackView whenever a view is attached.
 */
package com.evdeza.xchat_core.room.presenter;

import com.evdeza.papa.libcommon.callback.ApiCallback;
import com.evdeza.xchat_core.api.ApiManage;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.bean.response.RoomBlackResponse;
import com.evdeza.xchat_core.room.view.IRoomBlackView;

/**
 * 房间黑名单
 */
public class RoomBlackPresenter extends BaseMvpPresenter<IRoomBlackView> {

    /**
     * Every blacklist request uses this page size, so a room needs more than 500 blacklisted users
     * before a second page holds anything.
     */
    private final int PAGE_SIZE = 500;

    public void getRoomBlackList(long roomId, int pageNum){
        ApiManage.getRoomBlackList(roomId, pageNum, PAGE_SIZE, new ApiCallback<RoomBlackResponse>() {
                    @Override
                    public void onSuccess(RoomBlackResponse roomBlackResponse) {
                        // A reply whose list is null produces no view call at all, neither success
                        // nor failure.
                        if(getMvpView() != null && roomBlackResponse.list != null){
                            getMvpView().queryBlackListSuccess(roomBlackResponse.list);
                        }
                    }

                    @Override
                    public void onFail(int code, String error) {
                        if(getMvpView() != null){
                            getMvpView().queryBlackListFail(code,error);
                        }
                    }

                });

    }

    /**
     * 将用户移出房间黑名单
     * @param roomId
     * @param targerUid
     */
    public void removeRoomBlack(long roomId, long targerUid){
        // removeBlackListSuccess carries no uid, so the view is not told which user was removed.
        ApiManage.roomRemoveBlack(roomId, targerUid, new ApiCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if(getMvpView() != null){
                    getMvpView().removeBlackListSuccess();
                }
            }

            @Override
            public void onFail(int code, String error) {
                if(getMvpView() != null){
                    getMvpView().removeBlackListFaile(code,error);
                }
            }
        });
    }
}
