/*
 * Display data for a user on a mic seat. gender and userId are compared by the two helper methods.
 */
package com.evdeza.xchat_core.room.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 麦上用户的展示信息（从服务器的用户信息转来，见 MicApiInfoManager / MicUserManager）。
 */
public class MicUserInfoBean implements Serializable {

    /**
     * 用户 uid 的十进制字符串
     */
    public String userId;
    public String nickName;
    public String avatar;
    /**
     * 1 男，2 女
     */
    public int gender;
    /**
     * 头饰地址
     */
    public String headwear;
    /**
     * 座驾地址
     */
    public String carUrl;

    /**
     * Only the value 1 counts as male; 2, 0 or any other value returns false.
     */
    public boolean isMan() {
        return gender == 1;
    }

    /**
     * An empty or null account never matches, even when userId is also null or empty.
     */
    public boolean isSameAccount(String account) {
        return !TextUtils.isEmpty(account) && account.equals(userId);
    }
}
