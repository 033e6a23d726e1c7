/*
 * Holds one chat room's data as Gson parses it, where field names and the one @SerializedName key
 * decide the JSON mapping, and Lombok's @Data supplies accessors, equals and hashCode for fields
 * without hand-written ones. The object can also cross Android component or process boundaries as
 * a Parcelable: writeToParcel and the Parcel constructor must handle the same fields in the same
 * order, and Android uses CREATOR to rebuild it. A few derived checks read stateByUser and
 * pkSwitch, and isOpenPkFunction also asks the auth core for the signed-in uid.
 */
package com.evdeza.xchat_core.room.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import java.io.Serializable;

import lombok.Data;

/**
 * 房间信息
 */
@Data
public class RoomInfo implements Parcelable, Serializable {

    /**
     * These category codes and the ROOM_TYPE_ pair below both start at 1, so a value alone does
     * not tell which set it came from.
     */
    public static final int ROOMTYPE_AUCTION = 1;
    public static final int ROOMTYPE_LIGHT_CHAT = 2;
    public static final int ROOMTYPE_HOME_PARTY = 3;

    /**
     * isPkRoom compares ROOM_TYPE_PK against pkSwitch, not against type.
     */
    public static final int ROOM_TYPE_NORMAL = 1;
    public static final int ROOM_TYPE_PK = 2;

    private long uid;
    /**
     * 官方号码
     */
    private int officeUser;
    public long roomId;   // 房间号
    private long roomUid;
    public String title;
    private int type;
    private String roomDesc;
    private String backPic;
    private boolean valid;
    public boolean hasPassword;
    private int operatorStatus;
    private boolean hasAnimationEffect;
    private int audioQuality;
    private String meetingName;
    public boolean hasPrettyPapaNo;
    public String roomPwd;
    /**
     * Gson reads and writes this field under the JSON key toomTag rather than roomTag; every other
     * field uses its own name as the key.
     */
    @SerializedName(value = "toomTag")
    private String roomTag;
    public int tagId;
    public String tagPict;
    public int onlineNum;
    /**
     * Kept as a raw byte, so it crosses the parcel through writeByte and readByte without a
     * boolean conversion.
     */
    private byte isRecom;
    private boolean isCharm;
    public String homeowner;
    public boolean giftBoxEnable;
    public boolean hatSealGift;
    public boolean hatGameBol;
    public boolean manager;
    public String coverUrl;
    public String url;
    public String labelUrl;
    public long papaNo;
    public boolean isPass;
    public int stateByUser;
    public int heartbeatTime;
    public int pkSwitch;
    public boolean infinitePkSwitch;
    private String envUid;

    /**
     * True only when stateByUser is exactly 1; any other value, including the default 0, counts as
     * not in the black state.
     */
    public boolean isRoomBlackState() {
        return stateByUser == 1;
    }

    public String getEnvUid() {
        return envUid;
    }

    /**
     * 获取IM系统操作用的uid
     */
    public String getImUid() {
        // Returns the same envUid as getEnvUid; there is no separate IM id field.
        return envUid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setOfficeUser(int officeUser) {
        this.officeUser = officeUser;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setRoomDesc(String roomDesc) {
        this.roomDesc = roomDesc;
    }

    public void setBackPic(String backPic) {
        this.backPic = backPic;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public void setHasPassword(boolean hasPassword) {
        this.hasPassword = hasPassword;
    }

    public void setOperatorStatus(int operatorStatus) {
        this.operatorStatus = operatorStatus;
    }

    public void setRoomPwd(String roomPwd) {
        this.roomPwd = roomPwd;
    }

    @Override
    public String toString() {
        return "RoomInfo{" +
                "uid=" + uid +
                ", officeUser=" + officeUser +
                ", roomId=" + roomId +
                ", hasAnimationEffect=" + hasAnimationEffect +
                ", audioQuality=" + audioQuality +
                ", title='" + title + '\'' +
                ", type=" + type +
                ", roomDesc='" + roomDesc + '\'' +
                ", backPic='" + backPic + '\'' +
                ", valid=" + valid +
                ", operatorStatus=" + operatorStatus +
                ", meetingName='" + meetingName + '\'' +
                ", roomPwd='" + roomPwd + '\'' +
                ", roomTag='" + roomTag + '\'' +
                ", tagId=" + tagId +
                ", tagPict='" + tagPict + '\'' +
                ", onlineNum=" + onlineNum +
                ", isCharm=" + isCharm +
                ", roomUid=" + roomUid +
                ", homeowner=" + homeowner +
                '}';
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them; fields not read here, such as
     * hasPassword or envUid, keep their Java defaults.
     */
    protected RoomInfo(Parcel in) {
        uid = in.readLong();
        officeUser = in.readInt();
        roomId = in.readLong();
        title = in.readString();
        type = in.readInt();
        roomDesc = in.readString();
        backPic = in.readString();
        // Booleans travel as one byte each, and any nonzero byte reads back as true.
        valid = in.readByte() != 0;
        hasAnimationEffect = in.readByte() != 0;
        operatorStatus = in.readInt();
        meetingName = in.readString();
        roomUid = in.readLong();
        roomPwd = in.readString();
        roomTag = in.readString();
        tagId = in.readInt();
        audioQuality = in.readInt();
        tagPict = in.readString();
        onlineNum = in.readInt();
        isRecom = in.readByte();
        homeowner = in.readString();
        pkSwitch = in.readInt();
    }

    /**
     * Writes 21 values; a new field needs its write here and the matching read at the same
     * position in the Parcel constructor, or every later value is read from the wrong offset.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(uid);
        dest.writeInt(officeUser);
        dest.writeLong(roomId);
        dest.writeString(title);
        dest.writeInt(type);
        dest.writeString(roomDesc);
        dest.writeString(backPic);
        dest.writeByte(valid ? (byte) 1 : (byte) 0);
        dest.writeByte(hasAnimationEffect ? (byte) 1 : (byte) 0);
        dest.writeInt(operatorStatus);
        dest.writeString(meetingName);
        dest.writeLong(roomUid);
        dest.writeString(roomPwd);
        dest.writeString(roomTag);
        dest.writeInt(tagId);
        dest.writeInt(audioQuality);
        dest.writeString(tagPict);
        dest.writeInt(onlineNum);
        dest.writeByte(isRecom);
        dest.writeString(homeowner);
        dest.writeInt(pkSwitch);
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public boolean isOpenCharm() {
        return isCharm;
    }

    /**
     * True only for pkSwitch 2; with pkSwitch 1 this returns false, while isOpenPkFunction still
     * treats that value as switched on.
     */
    public boolean isPkRoom() {
        return pkSwitch == ROOM_TYPE_PK;
    }

    /**
     * 是否开启Pk功能
     */
    public boolean isOpenPkFunction() {
        // Needs both the signed-in user's uid equal to this room's uid field and a nonzero
        // pkSwitch; for example uid 42 with pkSwitch 1 opens it for user 42 only.
        return CoreManager2.getCore(IAuthCore.class).getCurrentUid() == uid && pkSwitch != 0;
    }

    /**
     * Android calls this when unparceling; newArray only allocates an array of nulls.
     */
    public static final Creator<RoomInfo> CREATOR = new Creator<RoomInfo>() {
        public RoomInfo createFromParcel(Parcel source) {
            return new RoomInfo(source);
        }

        public RoomInfo[] newArray(int size) {
            return new RoomInfo[size];
        }
    };
}
