/*
 * Serializable pair of strings taken from a deep link: a channel and the room owner's uid as text.
 * Callers must parse roomUid themselves and handle a null value.
 */
package com.evdeza.xchat_core.linked;

import java.io.Serializable;

/**
 * 深度链接带来的参数：推广渠道（注册、第三方登录时上报）和要进入的房间
 */
public class LinkedInfo implements Serializable {

    private String channel;
    /**
     * 房主 uid 的十进制文本
     */
    private String roomUid;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getRoomUid() {
        return roomUid;
    }

    public void setRoomUid(String roomUid) {
        this.roomUid = roomUid;
    }
}
