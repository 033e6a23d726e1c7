/*
 * Replacement for the app-specific AudioObserver of the NetEase IM UIKit fork (the UIKit is a
 * source module that no registry serves): a screen told by AudioObservable when a voice message
 * starts or stops recording, and when a hall chat message has been sent from another hall panel.
 */
package com.netease.nim.uikit.audionotice;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

public interface AudioObserver {

    void startRecord();

    void stopRecord();

    /** A hall (chat room) message the current user has just sent. */
    void refreshTabHallSendMsg(ChatRoomMessage message);
}
