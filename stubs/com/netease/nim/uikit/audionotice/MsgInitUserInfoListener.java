/*
 * Replacement for the app-specific MsgInitUserInfoListener of the NetEase IM UIKit fork (the UIKit
 * is a source module that no registry serves): when set on a ChatRoomMsgListPanel, incoming
 * messages go to it first, so it can load the senders' user info; it then hands them back through
 * ChatRoomMessageFragment.addMsgInListByAfterInitUser to be shown.
 */
package com.netease.nim.uikit.audionotice;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import java.util.List;

public interface MsgInitUserInfoListener {

    void getMsgSuccess(List<ChatRoomMessage> messages);
}
