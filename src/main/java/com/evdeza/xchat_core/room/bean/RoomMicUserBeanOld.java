/*
 * Holds a user's avatar, gender, nickname and id parsed by Gson; the JSON key uid fills userId.
 */
package com.evdeza.xchat_core.room.bean;

import com.google.gson.annotations.SerializedName;

public class RoomMicUserBeanOld {
    public String avatar;

    public int gender;

    public String nick;

    @SerializedName("uid")
    public String userId;
}
