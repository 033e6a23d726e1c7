/*
 * Replacement for the app-specific AudioSubscribe of the NetEase IM UIKit fork (the UIKit is a
 * source module that no registry serves): the subject side that AudioObservable implements.
 */
package com.netease.nim.uikit.audionotice;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

public interface AudioSubscribe {

    void attach(AudioObserver observer);

    void detach(AudioObserver observer);

    void startRecord();

    void stopRecord();

    void refreshTabHallSendMsg(ChatRoomMessage message);
}
