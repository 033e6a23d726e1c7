/*
 * Plain Serializable bean for one send. Sender fields (uid, nick, avatar, imUid) are mirrored by
 * target fields. The getters and setters only store and return values, with no validation and no
 * defaults beyond Java's zero and null.
 */
package com.evdeza.xchat_core.gift;

import java.io.Serializable;

/**
 * 一次送礼：谁（uid）把 giftNum 个礼物送给了谁（targetUid）。gift/sendV3、gift/sendBackpackGift、
 * gift/sendGiftBox 的结果，也是礼物消息（GiftAttachment）的内容。giftInfo 可能为空，此时按 giftId
 * 在目录里查。
 */
public class GiftReceiveInfo implements Serializable {

    /**
     * This is the sender's numeric id; targetUid is the receiver's, and roomUid is a third,
     * separate id for the room owner.
     */
    private long uid;
    private String nick;
    private String avatar;
    /**
     * The string messaging account id, kept apart from the numeric uid; neither is derived from
     * the other here.
     */
    private String imUid;
    private long targetUid;
    private String targetNick;
    private String targetAvatar;
    private String targetImUid;
    /**
     * giftId and giftInfo are set independently, and nothing checks that giftInfo carries the same
     * id.
     */
    private int giftId;
    private int giftNum;
    private GiftInfo giftInfo;
    /**
     * 房间主人的 uid，私聊送礼为 0
     */
    private long roomUid;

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

    public String getImUid() {
        return imUid;
    }

    public void setImUid(String imUid) {
        this.imUid = imUid;
    }

    public long getTargetUid() {
        return targetUid;
    }

    public void setTargetUid(long targetUid) {
        this.targetUid = targetUid;
    }

    public String getTargetNick() {
        return targetNick;
    }

    public void setTargetNick(String targetNick) {
        this.targetNick = targetNick;
    }

    public String getTargetAvatar() {
        return targetAvatar;
    }

    public void setTargetAvatar(String targetAvatar) {
        this.targetAvatar = targetAvatar;
    }

    public String getTargetImUid() {
        return targetImUid;
    }

    public void setTargetImUid(String targetImUid) {
        this.targetImUid = targetImUid;
    }

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public GiftInfo getGiftInfo() {
        return giftInfo;
    }

    /**
     * Stores the reference as given, so null is accepted.
     */
    public void setGiftInfo(GiftInfo giftInfo) {
        this.giftInfo = giftInfo;
    }

    public long getRoomUid() {
        return roomUid;
    }

    public void setRoomUid(long roomUid) {
        this.roomUid = roomUid;
    }
}
