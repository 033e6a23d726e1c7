/*
 * Plain serializable record for one fan on a fans page, holding identity, display data, the
 * follow-back flag, and noble and level info. Only nobleUsers and userLevelVo are public fields;
 * the rest go through accessors.
 */
package com.evdeza.xchat_core.user.bean;

import com.evdeza.xchat_core.level.UserLevelVo;
import com.evdeza.xchat_core.noble.NobleInfo;

import java.io.Serializable;

/**
 * 粉丝列表（fans/fanslist 的 fansList）里的一个人。isLike：我是否也关注了他（回关）。
 */
public class FansInfo implements Serializable {

    private long uid;
    private String nick;
    private String avatar;
    private int gender;
    /**
     * Read through isLike() and written through setLike(boolean), so the accessor names differ
     * from the field name.
     */
    private boolean isLike;
    /**
     * Public and also exposed through accessors; both routes share one field.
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

    public boolean isLike() {
        return isLike;
    }

    public void setLike(boolean like) {
        isLike = like;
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
