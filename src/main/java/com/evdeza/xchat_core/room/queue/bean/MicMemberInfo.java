/*
 * Serializable holder for one selectable gift target on the mic, with plain accessors and no
 * validation. The boolean constructor builds the all-mic entry and leaves every other field at its
 * default.
 */
package com.evdeza.xchat_core.room.queue.bean;

import java.io.Serializable;

/**
 * 送礼弹窗里可选的一个麦上用户。allMember 为 true 的一项代表“全麦”，不对应具体的人。
 * micPosition -1 是房主位。
 */
public class MicMemberInfo implements Serializable {

    private long uid;
    private String nick;
    private String avatar;
    private int gender;
    /**
     * Defaults to 0 for a new instance; only an explicit set gives the owner seat value -1.
     */
    private int micPosition;
    /**
     * Set separately from micPosition; nothing here keeps the two in step.
     */
    private boolean roomOwnner;
    private boolean allMember;

    public MicMemberInfo() {
    }

    /**
     * Only sets the flag: uid stays 0, nick null and micPosition 0, so callers must check
     * isAllMember before using them.
     */
    public MicMemberInfo(boolean allMember) {
        this.allMember = allMember;
    }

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

    public int getMicPosition() {
        return micPosition;
    }

    public void setMicPosition(int micPosition) {
        this.micPosition = micPosition;
    }

    public boolean isRoomOwnner() {
        return roomOwnner;
    }

    public void setRoomOwnner(boolean roomOwnner) {
        this.roomOwnner = roomOwnner;
    }

    public boolean isAllMember() {
        return allMember;
    }

    public void setAllMember(boolean allMember) {
        this.allMember = allMember;
    }

    @Override
    public String toString() {
        // Leaves out avatar, gender and the owner flag.
        return "MicMemberInfo{uid=" + uid + ", nick='" + nick + "', micPosition=" + micPosition
                + ", allMember=" + allMember + "}";
    }
}
