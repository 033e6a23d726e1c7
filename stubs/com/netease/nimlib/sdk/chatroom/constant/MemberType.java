/* Stand-in for the NetEase IM SDK's chat-room MemberType: a member's role (ADMIN and NORMAL are kept by the room, GUEST only while online). */
package com.netease.nimlib.sdk.chatroom.constant;

public enum MemberType {
    ADMIN, NORMAL, GUEST
}
