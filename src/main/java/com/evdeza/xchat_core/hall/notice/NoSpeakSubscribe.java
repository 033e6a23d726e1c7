/*
 * Publisher side of an observer pair: attach and detach manage the listeners, and the other three
 * methods mirror NoSpeakObserver's callbacks so an implementation can forward each call to them.
 */
package com.evdeza.xchat_core.hall.notice;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

/**
 * 大厅禁言通知的发布方：登记 {@link NoSpeakObserver}，并把禁言开始、结束和大厅消息转给它们。
 */
public interface NoSpeakSubscribe {

    void attach(NoSpeakObserver observer);

    void detach(NoSpeakObserver observer);

    void startNoSpeak(String content);

    void stopNoSpeak();

    void receiveCustom(ChatRoomMessage message);
}
