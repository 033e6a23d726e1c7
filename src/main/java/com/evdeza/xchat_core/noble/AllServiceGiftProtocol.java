/*
 * Typed BaseProtocol for a server-wide gift broadcast. Its DataBean carries the sender, the
 * receiver, the gift, the room and the notification level. The bean is a passive holder with one
 * getter and one setter per field, so JSON keys must match the field names for values to arrive.
 * Fields that are missing from the message stay at 0 or null.
 */
package com.evdeza.xchat_core.noble;

import com.evdeza.xchat_core.bean.BaseProtocol;

/**
 * 全服礼物广播（NIM 广播消息，first 3，second 32）：有人送出了够全服通知的大礼。data 是 DataBean，
 * BaseActivity / BaseMessageActivity 按 levelNum 选弹窗：2 顶级、3 中级，其余普通。
 */
public class AllServiceGiftProtocol extends BaseProtocol<AllServiceGiftProtocol.DataBean> {

    /**
     * fastjson 按 setter 读入，键与字段同名。
     */
    public static class DataBean {
        /**
         * 送礼人
         */
        private long uid;
        /**
         * Sender's nickname and avatar address, which go with uid.
         */
        private String nick;
        private String avatar;
        /**
         * 收礼人
         */
        private long targetUid;
        /**
         * Receiver's nickname and avatar, which pair with targetUid in the same way as the sender
         * fields.
         */
        private String targetNick;
        private String targetAvatar;
        private int giftId;
        private String giftName;
        /**
         * Address of the gift's image. vggUrl is the separate full-screen effect.
         */
        private String giftUrl;
        /**
         * 全屏特效（顶级弹窗播放）
         */
        private String vggUrl;
        /**
         * How many of the gift were sent in this broadcast.
         */
        private int giftNum;
        /**
         * 送礼所在房间的房主 uid，“去围观”进入它；0 表示不在房间里
         */
        private long roomUid;
        /**
         * 通知级别，数字文字
         */
        private String levelNum;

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

        public int getGiftId() {
            return giftId;
        }

        public void setGiftId(int giftId) {
            this.giftId = giftId;
        }

        public String getGiftName() {
            return giftName;
        }

        public void setGiftName(String giftName) {
            this.giftName = giftName;
        }

        public String getGiftUrl() {
            return giftUrl;
        }

        public void setGiftUrl(String giftUrl) {
            this.giftUrl = giftUrl;
        }

        public String getVggUrl() {
            return vggUrl;
        }

        public void setVggUrl(String vggUrl) {
            this.vggUrl = vggUrl;
        }

        public int getGiftNum() {
            return giftNum;
        }

        public void setGiftNum(int giftNum) {
            this.giftNum = giftNum;
        }

        /**
         * Callers must check for 0 before offering to enter a room.
         */
        public long getRoomUid() {
            return roomUid;
        }

        public void setRoomUid(long roomUid) {
            this.roomUid = roomUid;
        }

        /**
         * Returns the text exactly as received, without parsing. It is null when the broadcast had
         * no levelNum.
         */
        public String getLevelNum() {
            return levelNum;
        }

        public void setLevelNum(String levelNum) {
            this.levelNum = levelNum;
        }
    }
}
