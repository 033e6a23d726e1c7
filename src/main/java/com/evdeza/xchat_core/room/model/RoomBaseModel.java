/*
 * Wraps the NIM chat room member query for the current room in RxJava Singles. The two protected
 * queries choose a member type and hand off to fetchMembers. fetchMembers reads the current room
 * from AvRoomDataManager, calls the SDK, and turns each of its three callback outcomes into one
 * emitter call. Results and errors are delivered on the Android main thread.
 */
package com.evdeza.xchat_core.room.model;

import com.netease.nimlib.sdk.NIMChatRoomSDK;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.constant.MemberQueryType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.manager.BaseMvpModel;
import com.evdeza.xchat_core.room.bean.RoomInfo;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

/**
 * 房间里各个 model 的基类：查询当前房间的 IM 聊天室成员。
 */
public class RoomBaseModel extends BaseMvpModel {

    /**
     * 在线的固定成员（管理员、普通成员），最近进来的在前
     *
     * @param limit 最多几条
     */
    protected Single<List<ChatRoomMember>> queryOnlineList(int limit) {
        // Always passes time 0, so this lists from the newest entries and cannot page further
        // back.
        return fetchMembers(MemberQueryType.ONLINE_NORMAL, 0, limit);
    }

    /**
     * 在线的游客，最近进来的在前
     *
     * @param limit 最多几条
     * @param time  只要这个时间（进房时间，毫秒）之前进来的；0 表示从现在起
     */
    protected Single<List<ChatRoomMember>> queryGuestList(int limit, long time) {
        // time is passed straight through; a caller pages by giving the enter time of the oldest
        // guest it already has.
        return fetchMembers(MemberQueryType.GUEST, time, limit);
    }

    /**
     * Builds a cold Single: nothing is requested until subscription, and each subscription makes
     * its own SDK fetch.
     */
    private Single<List<ChatRoomMember>> fetchMembers(MemberQueryType type, long time, int limit) {
        return Single.create((SingleOnSubscribe<List<ChatRoomMember>>) emitter -> {
            // The room is read when subscribed, not when the Single is built, so a Single made
            // before leaving the room fails here rather than querying the old room.
            RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
            if (roomInfo == null) {
                emitter.onError(new IllegalStateException("not in a room"));
                return;
            }
            // The room id is sent as its decimal string; for example, roomId 1024 becomes "1024".
            NIMChatRoomSDK.getChatRoomService()
                    .fetchRoomMembers(String.valueOf(roomInfo.getRoomId()), type, time, limit)
                    .setCallback(new RequestCallback<List<ChatRoomMember>>() {
                        @Override
                        public void onSuccess(List<ChatRoomMember> members) {
                            emitter.onSuccess(members);
                        }

                        @Override
                        public void onFailed(int code) {
                            // Only the numeric code survives; for example, code 408 reaches
                            // subscribers as an Exception with message "408".
                            emitter.onError(new Exception(String.valueOf(code)));
                        }

                        @Override
                        public void onException(Throwable exception) {
                            emitter.onError(exception);
                        }
                    });
        }).observeOn(AndroidSchedulers.mainThread());
    }
}
