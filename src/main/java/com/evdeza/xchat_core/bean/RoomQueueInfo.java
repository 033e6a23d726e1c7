/*
 * Per-seat record for a room queue that pairs mic seat information with a chat room member. It
 * also holds optional profile data, a hat gift list, gender and a PK team type.
 */
package com.evdeza.xchat_core.bean;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.evdeza.xchat_core.room.bean.MicUserInfoBean;

import java.util.List;

/**
 * 房间队列信息
 */
public class RoomQueueInfo {
    /**
     * 麦位信息
     */
    public RoomMicInfo mRoomMicInfo;

    /**
     * 聊天室成员信息
     */
    public ChatRoomMember mChatRoomMember;

    public List<String> hatGiftList;
    /**
     * 用户信息
     */
    public MicUserInfoBean userInfoBean;

    /**性别*/
    public int gender;

    /**
     * 是否是男
     */
    public boolean isMan(){
        // Profile data wins when present; otherwise only gender 1 counts as male, so an unset 0
        // reads as not male.
        if (null != userInfoBean){
            return userInfoBean.isMan();
        } else {
            return gender == 1;
        }
    }

    public void setPkRoomTeamType(int teamType){
        this.pkRoomTeamType = teamType;
    }

    public int getPkRoomTeamType() {
        return pkRoomTeamType;
    }

    /**
     * Changed only through setPkRoomTeamType and defaults to 0.
     */
    private int pkRoomTeamType;

    /**
     * Only the seat and the member are set here; the other fields stay null or 0 until assigned.
     */
    public RoomQueueInfo(RoomMicInfo roomMicInfo, ChatRoomMember chatRoomMember) {
        this.mRoomMicInfo = roomMicInfo;
        this.mChatRoomMember = chatRoomMember;
    }
}
