/*
 * Bean for one followed user in the home block: numeric userId plus a display name and an avatar
 * URL, each with a plain getter and setter.
 */
package com.evdeza.xchat_core.home.bean;

import java.io.Serializable;

/**
 * 首页“关注的人在房间”里的一个人（home/getConfig 的 followInRoom.follows）。点击时按 userId 找他所在的房间。
 */
public class FollowInfo implements Serializable {

    /**
     * A long that defaults to 0; nothing here treats 0 as missing.
     */
    private long userId;
    private String nickName;
    private String headUrl;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }
}
