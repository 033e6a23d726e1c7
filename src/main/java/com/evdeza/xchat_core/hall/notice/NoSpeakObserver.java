package com.evdeza.xchat_core.hall.notice;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

/**
 * 大厅禁言状态和大厅自定义消息的接收方，由 {@link NoSpeakObservable} 通知。
 */
public interface NoSpeakObserver {

    /**
     * 开始禁言，content 是给用户看的提示
     */
    void startNoSpeak(String content);

    /**
     * 禁言结束
     */
    void stopNoSpeak();

    /**
     * 收到一条大厅聊天室消息
     */
    void receiveCustom(ChatRoomMessage message);
}
