/*
 * Serializable entry of the room spending list. Profile fields are private with accessors, while
 * the noble and level data are public fields read directly.
 */
package com.evdeza.xchat_core.room.queue.bean;

import com.evdeza.xchat_core.level.UserLevelVo;
import com.evdeza.xchat_core.noble.NobleInfo;

import java.io.Serializable;

/**
 * 房间消费榜的一个人：在房间里送出的金币总数 sumGold，以及他的等级和贵族信息。
 */
public class RoomConsumeInfo implements Serializable {

    private long uid;
    private String nick;
    private String avatar;
    private int gender;
    /**
     * Held as a long, so totals above 2147483647 still fit.
     */
    private long sumGold;
    /**
     * Public with no accessors, unlike the fields above; stays null unless something assigns it.
     */
    public NobleInfo nobleUsers;
    public UserLevelVo userLevelVo;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public long getSumGold() {
        return sumGold;
    }

    public void setSumGold(long sumGold) {
        this.sumGold = sumGold;
    }
}
