/*
 * Stand-in for the NetEase IM SDK's MemberQueryType: which members fetchRoomMembers returns —
 * NORMAL: the kept members (admins, normal and blacklisted members), online or not; GUEST: online
 * guests; ONLINE_NORMAL: kept members who are online.
 */
package com.netease.nimlib.sdk.chatroom.constant;

public enum MemberQueryType {
    NORMAL, GUEST, ONLINE_NORMAL
}
