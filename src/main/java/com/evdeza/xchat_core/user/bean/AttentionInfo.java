/*
 * Realm-backed record for one entry in a following list, holding identity, display data, fan
 * count, current room, and noble and level info. Most fields are private behind accessors, but
 * avatar, nobleUsers and userLevelVo are also public, so they can be read or written directly.
 */
package com.evdeza.xchat_core.user.bean;

import com.evdeza.xchat_core.level.UserLevelVo;
import com.evdeza.xchat_core.noble.NobleInfo;
import com.evdeza.xchat_core.room.bean.RoomInfo;

import io.realm.RealmObject;

/**
 * 关注列表（fans/following）里的一个人。userInRoom 是他当前所在的房间，不在房间时为 null。
 * 和 UserInfo 一样是 RealmObject（isValid 来自 RealmObject）。
 */
public class AttentionInfo extends RealmObject {

    private long uid;
    private String nick;
    /**
     * Public as well as exposed through getAvatar and setAvatar; both routes read and write the
     * same field.
     */
    public String avatar;
    private int gender;
    private long fansNum;
    /**
     * A nested RoomInfo reference that the getter returns and the setter replaces directly, with
     * no copy made in between.
     */
    private RoomInfo userInRoom;
    /**
     * Public and also reachable through getNobleUsers and setNobleUsers; either route touches this
     * one field.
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

    public long getFansNum() {
        return fansNum;
    }

    public void setFansNum(long fansNum) {
        this.fansNum = fansNum;
    }

    public RoomInfo getUserInRoom() {
        return userInRoom;
    }

    public void setUserInRoom(RoomInfo userInRoom) {
        this.userInRoom = userInRoom;
    }

    public NobleInfo getNobleUsers() {
        return nobleUsers;
    }

    public void setNobleUsers(NobleInfo nobleUsers) {
        this.nobleUsers = nobleUsers;
    }

    public UserLevelVo getUserLevelVo() {
        return userLevelVo;
    }

    public void setUserLevelVo(UserLevelVo userLevelVo) {
        this.userLevelVo = userLevelVo;
    }
}
