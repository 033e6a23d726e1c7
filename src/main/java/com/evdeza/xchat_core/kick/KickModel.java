/*
 * Eager singleton that, after a kick notice is sent, hands the sent chat room message to the IM
 * manager so that the notice also shows on the sender's own screen.
 */
package com.evdeza.xchat_core.kick;

import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

/**
 * 踢人出房间后的房间消息处理。
 */
public class KickModel {

    /**
     * Created when the class loads, so get() always returns this same instance without locking.
     */
    private static final KickModel instance = new KickModel();

    public static KickModel get() {
        return instance;
    }

    /**
     * 踢人通知（队列消息 18/181，写着被踢的人）发送成功：放进自己的公屏。别人的公屏在收到消息时加入，
     * 发送者自己收不到这条消息，所以在这里加。没有被踢人昵称的消息会被 addMessages 丢掉。
     */
    public void onSendRoomMessageSuccess(ChatRoomMessage message) {
        if (message == null) {
            return;
        }
        IMNetEaseManager.get().addMessages(message);
    }
}
