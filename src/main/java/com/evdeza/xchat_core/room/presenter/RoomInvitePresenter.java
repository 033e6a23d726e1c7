/*
 * Loads a page of up to 100 online room users and removes anyone already seated on a mic, using
 * the seat map in AvRoomDataManager, before passing the page to IRoomInviteView. The page number
 * is echoed back with the result or the error so the view can place it.
 */
package com.evdeza.xchat_core.room.presenter;

import android.util.SparseArray;

import com.evdeza.papa.libcommon.callback.ApiCallback;
import com.evdeza.xchat_core.api.ApiManage;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.bean.RoomQueueInfo;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.room.bean.OnlineChatMember;
import com.evdeza.xchat_core.room.model.RoomInviteModel;
import com.evdeza.xchat_core.room.view.IRoomInviteView;

import java.util.ArrayList;
import java.util.List;

public class RoomInvitePresenter extends BaseMvpPresenter<IRoomInviteView> {

    private RoomInviteModel mRoomInviteModel = new RoomInviteModel();

    /**
     * 邀请用户
     *
     * @param page
     */
    public void getUserOnlineList(long roomUid, final int page) {
        // The page size is fixed at 100, so the view gets at most 100 members per page, and fewer
        // after filtering.
        ApiManage.requestOnlineUsers(roomUid, page, 100, new ApiCallback<List<OnlineChatMember>>() {
            @Override
            public void onSuccess(List<OnlineChatMember> data) {
                SparseArray<RoomQueueInfo> mSpeakQueueMember = AvRoomDataManager.get().mMicQueueMemberMap;
                if (mSpeakQueueMember != null) {
                    //过滤掉在麦上的成员
                    int size = mSpeakQueueMember.size();
                    // An empty seat map skips the scan, and the page passes through unchanged.
                    if (size > 0) {
                        List<OnlineChatMember> removeMembers = new ArrayList<>();
                        // Each member is compared against every seat, so the scan costs members
                        // times seats. Seats with no user are skipped.
                        for (OnlineChatMember member : data) {
                            for (int i = 0; i < size; i++) {
                                RoomQueueInfo roomQueueInfo = mSpeakQueueMember.valueAt(i);
                                // userId is a string, so the numeric member uid is converted to a
                                // string before comparing; for example, uid 1234 matches userId
                                // "1234".
                                if (roomQueueInfo.userInfoBean != null && roomQueueInfo.userInfoBean.userId.equals(String.valueOf(member.uid))) {
                                    removeMembers.add(member);
                                }
                            }
                        }
                        // Matches are collected first and removed after the loops, so the list is
                        // not changed while it is being iterated. The callback's own list is
                        // modified in place.
                        data.removeAll(removeMembers);
                    }
                }
                if (getMvpView() != null) {
                    getMvpView().onRequestMemberByPageSuccess(data, page);
                }
            }

            @Override
            public void onFail(int code, String error) {
                if (getMvpView() != null) {
                    getMvpView().onRequestChatMemberByPageFail(error, page);
                }
            }
        });
    }
}
