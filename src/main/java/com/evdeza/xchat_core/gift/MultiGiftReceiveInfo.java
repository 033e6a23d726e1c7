/*
 * Bean for one send to several receivers at once. It has the same sender and gift fields as the
 * single-target bean, with targetUids in place of one target, and plain accessors with no checks.
 */
package com.evdeza.xchat_core.gift;

import java.io.Serializable;
import java.util.List;

/**
 * 一次全麦送礼：uid 给 targetUids 里的每个人各送 giftNum 个礼物（gift/sendWholeMicroV3、
 * gift/sendBackpackGiftToWholeMicro 的结果，也是全麦礼物消息 MultiGiftAttachment 的内容）。
 */
public class MultiGiftReceiveInfo implements Serializable {

    private long uid;
    private String nick;
    private String avatar;
    /**
     * One entry per receiver, each getting giftNum gifts; for example, three targets with giftNum
     * 2 means six gifts in all. Null if the source omitted it.
     */
    private List<Long> targetUids;
    private int giftId;
    private int giftNum;
    private GiftInfo giftInfo;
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

    public List<Long> getTargetUids() {
        return targetUids;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list are visible here.
     */
    public void setTargetUids(List<Long> targetUids) {
        this.targetUids = targetUids;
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
