/*
 * Gson-mapped holder pairing a user id (JSON key uid) with that user's list of image strings (JSON
 * key imgs).
 */
package com.evdeza.xchat_core.user.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MicUserHatGiftBean {
    @SerializedName("uid")
    public long userId;
    @SerializedName("imgs")
    public List<String> hatGiftList;
}
