/*
 * Receives a chat room member looked up when a menu action runs.
 */
package com.evdeza.papa.avroom;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;

public interface ChatRoomMemberCallback {
    void onMemberLoaded(ChatRoomMember chatRoomMember);
}
