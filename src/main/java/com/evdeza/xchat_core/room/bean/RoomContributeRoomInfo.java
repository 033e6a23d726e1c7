/*
 * Holds a room's nick, uid, papaNo and avatar as a Parcelable so RoomContributeDataInfo can write
 * it with writeParcelable and read it back. Field order in writeToParcel must match the Parcel
 * constructor. equals and hashCode both use all four fields, keeping them consistent.
 */
package com.evdeza.xchat_core.room.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RoomContributeRoomInfo implements Parcelable {

    private String nick;
    private int uid;
    private int papaNo;
    private String avatar;

    public RoomContributeRoomInfo() {
    }

    public RoomContributeRoomInfo(String nick, int uid, int papaNo, String avatar) {
        this.nick = nick;
        this.uid = uid;
        this.papaNo = papaNo;
        this.avatar = avatar;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getPapaNo() {
        return papaNo;
    }

    public void setPapaNo(int papaNo) {
        this.papaNo = papaNo;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof RoomContributeRoomInfo)) return false;

        RoomContributeRoomInfo that = (RoomContributeRoomInfo) o;

        // The int fields are compared first as a cheap exit, then the two strings null-safely.
        if (getUid() != that.getUid()) return false;
        if (getPapaNo() != that.getPapaNo()) return false;
        if (getNick() != null ? !getNick().equals(that.getNick()) : that.getNick() != null)
            return false;
        return getAvatar() != null ? getAvatar().equals(that.getAvatar()) : that.getAvatar() == null;
    }

    @Override
    public int hashCode() {
        // Nick and avatar count as 0 when null. For example, nick null, uid 2, papaNo 3 and avatar
        // null give (2*31+3)*31 = 2,015.
        int result = getNick() != null ? getNick().hashCode() : 0;
        result = 31 * result + getUid();
        result = 31 * result + getPapaNo();
        result = 31 * result + (getAvatar() != null ? getAvatar().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "RoomContributeRoomInfo{" +
                "nick='" + nick + '\'' +
                ", uid=" + uid +
                ", papaNo=" + papaNo +
                ", avatar='" + avatar + '\'' +
                '}';
    }

    /**
     * Returns 0 because no file descriptors are flattened.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as string, int, int, string. writeString accepts null, and readString returns it
        // as null.
        dest.writeString(this.nick);
        dest.writeInt(this.uid);
        dest.writeInt(this.papaNo);
        dest.writeString(this.avatar);
    }

    /**
     * Lets Parcel readers rebuild this type; newArray returns an array of nulls.
     */
    public static final Parcelable.Creator<RoomContributeRoomInfo> CREATOR = new Parcelable.Creator<RoomContributeRoomInfo>() {
        @Override
        public RoomContributeRoomInfo createFromParcel(Parcel source) {
            return new RoomContributeRoomInfo(source);
        }

        @Override
        public RoomContributeRoomInfo[] newArray(int size) {
            return new RoomContributeRoomInfo[size];
        }
    };

    /**
     * Reads back in write order; changing one side without the other shifts every later value.
     */
    protected RoomContributeRoomInfo(Parcel in) {
        this.nick = in.readString();
        this.uid = in.readInt();
        this.papaNo = in.readInt();
        this.avatar = in.readString();
    }
}
