/*
 * One contributor on a room ranking. It can be written to a Parcel and rebuilt, and compares equal
 * field by field. writeToParcel and the Parcel constructor must list the same nine fields in the
 * same order and with the same types; otherwise every field after the mismatch is read wrongly.
 * equals compares all nine fields, while hashCode uses only uid, goldAmount and nick. Because
 * those three are among the compared fields, equal objects always get equal hashes.
 */
package com.evdeza.xchat_core.room.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 房间贡献榜（room/rankings/summary、room/rankings）的一个人：在这个房间送出的金币数 goldAmount，
 * 等级图标，贵族勋章 badge 和麦位头饰 micDecorate。随 RoomContributeDataInfo 一起写进 Parcel。
 */
public class RoomContributeUserInfo implements Parcelable {

    private long uid;
    private String nick;
    private String avatar;
    private int gender;
    private long goldAmount;
    private String experUrl;
    private String charmUrl;
    private String badge;
    private String micDecorate;

    /**
     * The no-argument constructor leaves every field at its default, for code that fills it
     * through setters.
     */
    public RoomContributeUserInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: long, string, string, int,
     * long, then four strings.
     */
    protected RoomContributeUserInfo(Parcel in) {
        uid = in.readLong();
        nick = in.readString();
        avatar = in.readString();
        gender = in.readInt();
        goldAmount = in.readLong();
        experUrl = in.readString();
        charmUrl = in.readString();
        badge = in.readString();
        micDecorate = in.readString();
    }

    /**
     * Strings may be null; writeString and readString carry a null across the Parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(uid);
        dest.writeString(nick);
        dest.writeString(avatar);
        dest.writeInt(gender);
        dest.writeLong(goldAmount);
        dest.writeString(experUrl);
        dest.writeString(charmUrl);
        dest.writeString(badge);
        dest.writeString(micDecorate);
    }

    /**
     * No file descriptors are written, so 0 is returned.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild single objects and arrays from a Parcel; newArray only
     * allocates empty slots.
     */
    public static final Creator<RoomContributeUserInfo> CREATOR = new Creator<RoomContributeUserInfo>() {
        @Override
        public RoomContributeUserInfo createFromParcel(Parcel in) {
            return new RoomContributeUserInfo(in);
        }

        @Override
        public RoomContributeUserInfo[] newArray(int size) {
            return new RoomContributeUserInfo[size];
        }
    };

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

    public long getGoldAmount() {
        return goldAmount;
    }

    public void setGoldAmount(long goldAmount) {
        this.goldAmount = goldAmount;
    }

    public String getExperUrl() {
        return experUrl;
    }

    public void setExperUrl(String experUrl) {
        this.experUrl = experUrl;
    }

    public String getCharmUrl() {
        return charmUrl;
    }

    public void setCharmUrl(String charmUrl) {
        this.charmUrl = charmUrl;
    }

    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public String getMicDecorate() {
        return micDecorate;
    }

    public void setMicDecorate(String micDecorate) {
        this.micDecorate = micDecorate;
    }

    /**
     * 逐个字段比较，RoomContributeDataInfo 比较榜单列表时用到。
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RoomContributeUserInfo)) {
            return false;
        }
        RoomContributeUserInfo that = (RoomContributeUserInfo) o;
        // Primitives are compared with ==, and strings through same, so two null strings count as
        // equal.
        return uid == that.uid && gender == that.gender && goldAmount == that.goldAmount
                && same(nick, that.nick) && same(avatar, that.avatar) && same(experUrl, that.experUrl)
                && same(charmUrl, that.charmUrl) && same(badge, that.badge) && same(micDecorate, that.micDecorate);
    }

    @Override
    public int hashCode() {
        // For example, uid 5, goldAmount 100 and a null nick give h = 5, then 31 * 5 + 100 = 255,
        // then 31 * 255 + 0 = 7905.
        int h = (int) (uid ^ (uid >>> 32));
        h = 31 * h + (int) (goldAmount ^ (goldAmount >>> 32));
        h = 31 * h + (nick == null ? 0 : nick.hashCode());
        return h;
    }

    /**
     * Null-aware string equality: null equals only null.
     */
    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
