/* Stand-in for the NetEase IM SDK's ChatRoomMember: one member of a chat room (the room's copy as of the call). */
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.chatroom.constant.MemberType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ChatRoomMember implements Serializable {
    private String roomId;
    private String account;
    private String nick;
    private String avatar;
    private Map<String, Object> extension;
    private MemberType memberType = MemberType.GUEST;
    private long enterTime;
    private boolean online;
    private boolean inBlackList;

    /** An independent copy (the room hands out copies, so callers cannot change the room's record). */
    public ChatRoomMember copy() {
        ChatRoomMember c = new ChatRoomMember();
        c.roomId = roomId;
        c.account = account;
        c.nick = nick;
        c.avatar = avatar;
        c.extension = extension == null ? null : new HashMap<>(extension);
        c.memberType = memberType;
        c.enterTime = enterTime;
        c.online = online;
        c.inBlackList = inBlackList;
        return c;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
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

    public Map<String, Object> getExtension() {
        return extension;
    }

    public void setExtension(Map<String, Object> extension) {
        this.extension = extension;
    }

    public MemberType getMemberType() {
        return memberType;
    }

    public void setMemberType(MemberType memberType) {
        this.memberType = memberType;
    }

    /** When the member last entered the room (ms since the epoch). */
    public long getEnterTime() {
        return enterTime;
    }

    public void setEnterTime(long enterTime) {
        this.enterTime = enterTime;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isInBlackList() {
        return inBlackList;
    }

    public void setInBlackList(boolean inBlackList) {
        this.inBlackList = inBlackList;
    }
}
