package com.evdeza.xchat_core.im.chat;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

/**
 * 不经过云信 SDK 收到的房间消息：HTTP 拉取的自定义消息（HttpRequestMsgManager 填 sessionId、发送者、附件），
 * 以及本地拼出来的文字消息（IMNetEaseManager 对 283 的处理，用 setCustomSetMsgType 改成 text）。
 * 类型默认为 custom。
 */
public class ChatRoomMessageCustom extends ChatRoomMessage {

    /**
     * 房间 id（消息里的 roomId）
     */
    public String sessionId;

    public ChatRoomMessageCustom() {
        msgType = MsgTypeEnum.custom;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    public void setCustomSetMsgType(MsgTypeEnum msgType) {
        this.msgType = msgType;
    }
}
