/*
 * Builds pages of chat room members for room invites. The first page joins online members with
 * guests, and later pages continue the guest list alone.
 */
package com.evdeza.xchat_core.room.model;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.evdeza.papa.libcommon.utils.ListUtils;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间邀请model
 */
public class RoomInviteModel extends RoomBaseModel {

    /**
     * 分页获取用户列表
     *
     * @param page   当前页码
     * @param lastId 上一页最后id
     * @return 用户列表
     */
    public Single<List<ChatRoomMember>> getPageMembers(int page, long lastId) {
        final Single<List<ChatRoomMember>> onlineList = queryOnlineList(500);
        final Single<List<ChatRoomMember>> guestList = queryGuestList(50, 0);
        if (page == 1) {
            // zip waits for both queries and fails if either fails. Online members come first, so
            // 3 online and 2 guests give 5 entries in that order.
            return Single.zip(onlineList, guestList, (list, guest) -> {
                List<ChatRoomMember> members = new ArrayList<>();
                // A null or empty result from either query is skipped rather than added.
                if (!ListUtils.isListEmpty(list)) {
                    members.addAll(list);
                }
                if (!ListUtils.isListEmpty(guest)) {
                    members.addAll(guest);
                }

                return members;
            });
        } else {
            // Only later pages use lastId to continue the guest query; page 1 ignores it.
            return queryGuestList(50, lastId);
        }


    }

}
