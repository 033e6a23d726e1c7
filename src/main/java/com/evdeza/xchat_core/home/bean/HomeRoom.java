/*
 * Data holder for one room row, filled by Gson from JSON and carried through saved state by a
 * hand-written Parcelable. The Parcel constructor and writeToParcel move the same 25 fields in the
 * same order. Booleans travel as single bytes, and the two nested owner objects, NobleInfo and
 * UserLevelVo, go through Java serialization. Several fields are public and also have accessors,
 * so they can be changed either way. Only the JSON key for roomTag differs; the Parcel and the
 * accessors use the field name.
 */
package com.evdeza.xchat_core.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.evdeza.xchat_core.level.UserLevelVo;
import com.evdeza.xchat_core.noble.NobleInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 列表里的一个房间：房间信息（与 RoomInfo 同名的字段）加上房主的昵称、头像、性别、等级和贵族信息。
 * 首页各列表、分类列表、搜索结果（search/room 返回的是用户资料，房间字段为空）都解析成它。
 * 页面保存状态时整个列表放进 Bundle，所以是 Parcelable。
 */
public class HomeRoom implements Parcelable, Serializable {

    /**
     * uid, roomUid and roomId are three independent longs, and nothing here keeps them in step.
     */
    private long uid;
    private long roomUid;
    private long roomId;
    private String title;
    private int type;
    private String roomDesc;
    private String backPic;
    private boolean valid;
    private boolean hasPassword;
    private String roomPwd;
    /**
     * 与 RoomInfo 相同，服务端的字段名是 toomTag。
     */
    @SerializedName("toomTag")
    private String roomTag;
    private int tagId;
    /**
     * tagPict, coverUrl, labelUrl, badge, hasPrettyPapaNo, nobleUsers and userLevelVo are public
     * and also have accessors; both paths reach the same field.
     */
    public String tagPict;
    private int onlineNum;
    /**
     * An int flag rather than a boolean, so it goes through the Parcel with writeInt.
     */
    private int isRecom;
    public String coverUrl;
    public String labelUrl;
    /**
     * 角标图片地址
     */
    public String badge;
    private long papaNo;
    public boolean hasPrettyPapaNo;

    // 房主
    private String nick;
    private String avatar;
    private int gender;
    public NobleInfo nobleUsers;
    public UserLevelVo userLevelVo;

    /**
     * No-argument constructor for Gson and for code that fills the fields through setters.
     */
    public HomeRoom() {
    }

    /**
     * Parcel has no field names, so this must read in exactly the order writeToParcel writes; one
     * mismatch shifts every later value.
     */
    protected HomeRoom(Parcel in) {
        uid = in.readLong();
        roomUid = in.readLong();
        roomId = in.readLong();
        title = in.readString();
        type = in.readInt();
        roomDesc = in.readString();
        backPic = in.readString();
        // Any non-zero byte reads as true, matching the 1 or 0 that writeToParcel stores for each
        // boolean.
        valid = in.readByte() != 0;
        hasPassword = in.readByte() != 0;
        roomPwd = in.readString();
        roomTag = in.readString();
        tagId = in.readInt();
        tagPict = in.readString();
        onlineNum = in.readInt();
        isRecom = in.readInt();
        coverUrl = in.readString();
        labelUrl = in.readString();
        badge = in.readString();
        papaNo = in.readLong();
        hasPrettyPapaNo = in.readByte() != 0;
        nick = in.readString();
        avatar = in.readString();
        gender = in.readInt();
        // Rebuilds the nested objects by Java deserialization; a null written out comes back as
        // null.
        nobleUsers = (NobleInfo) in.readSerializable();
        userLevelVo = (UserLevelVo) in.readSerializable();
    }

    /**
     * The field order here is the contract with the Parcel constructor; a new field has to go into
     * the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(uid);
        dest.writeLong(roomUid);
        dest.writeLong(roomId);
        dest.writeString(title);
        dest.writeInt(type);
        dest.writeString(roomDesc);
        dest.writeString(backPic);
        // Each boolean is written as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (valid ? 1 : 0));
        dest.writeByte((byte) (hasPassword ? 1 : 0));
        dest.writeString(roomPwd);
        dest.writeString(roomTag);
        dest.writeInt(tagId);
        dest.writeString(tagPict);
        dest.writeInt(onlineNum);
        dest.writeInt(isRecom);
        dest.writeString(coverUrl);
        dest.writeString(labelUrl);
        dest.writeString(badge);
        dest.writeLong(papaNo);
        dest.writeByte((byte) (hasPrettyPapaNo ? 1 : 0));
        dest.writeString(nick);
        dest.writeString(avatar);
        dest.writeInt(gender);
        // Nested objects use Java serialization, so every class reachable from them has to stay
        // Serializable or writing fails at runtime.
        dest.writeSerializable(nobleUsers);
        dest.writeSerializable(userLevelVo);
    }

    /**
     * No file descriptors are written, so 0 is the right flag.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Creator required by the Parcelable contract; it calls the protected Parcel constructor.
     */
    public static final Creator<HomeRoom> CREATOR = new Creator<HomeRoom>() {
        @Override
        public HomeRoom createFromParcel(Parcel in) {
            return new HomeRoom(in);
        }

        @Override
        public HomeRoom[] newArray(int size) {
            return new HomeRoom[size];
        }
    };

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getRoomUid() {
        return roomUid;
    }

    public void setRoomUid(long roomUid) {
        this.roomUid = roomUid;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRoomDesc() {
        return roomDesc;
    }

    public void setRoomDesc(String roomDesc) {
        this.roomDesc = roomDesc;
    }

    public String getBackPic() {
        return backPic;
    }

    public void setBackPic(String backPic) {
        this.backPic = backPic;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public boolean isHasPassword() {
        return hasPassword;
    }

    public void setHasPassword(boolean hasPassword) {
        this.hasPassword = hasPassword;
    }

    public String getRoomPwd() {
        return roomPwd;
    }

    public void setRoomPwd(String roomPwd) {
        this.roomPwd = roomPwd;
    }

    public String getRoomTag() {
        return roomTag;
    }

    public void setRoomTag(String roomTag) {
        this.roomTag = roomTag;
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public String getTagPict() {
        return tagPict;
    }

    public void setTagPict(String tagPict) {
        this.tagPict = tagPict;
    }

    public int getOnlineNum() {
        return onlineNum;
    }

    public void setOnlineNum(int onlineNum) {
        this.onlineNum = onlineNum;
    }

    public int getIsRecom() {
        return isRecom;
    }

    public void setIsRecom(int isRecom) {
        this.isRecom = isRecom;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getLabelUrl() {
        return labelUrl;
    }

    public void setLabelUrl(String labelUrl) {
        this.labelUrl = labelUrl;
    }

    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public long getPapaNo() {
        return papaNo;
    }

    public void setPapaNo(long papaNo) {
        this.papaNo = papaNo;
    }

    public boolean isHasPrettyPapaNo() {
        return hasPrettyPapaNo;
    }

    public void setHasPrettyPapaNo(boolean hasPrettyPapaNo) {
        this.hasPrettyPapaNo = hasPrettyPapaNo;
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

    /**
     * Logs only five fields, e.g. HomeRoom{uid=5, roomId=9, title='a', onlineNum=3, nick='b'}; the
     * rest, including the password, are left out.
     */
    @Override
    public String toString() {
        return "HomeRoom{uid=" + uid + ", roomId=" + roomId + ", title='" + title + "', onlineNum=" + onlineNum
                + ", nick='" + nick + "'}";
    }
}
