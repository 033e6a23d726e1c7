/*
 * Carries nickname, gender text and avatar from a third-party login, as plain getters and setters
 * with no checks.
 */
package com.evdeza.xchat_core.auth;

/**
 * 第三方（微信 / QQ）登录时拿到的昵称、性别、头像，用于完善资料时预填
 */
public class ThirdUserInfo {

    private String userName;
    /**
     * 微信为 "m" / "f"，QQ 为 SDK 给的文字（"男" / "女"）
     */
    private String userGender;
    /**
     * Avatar image address; it is null if the provider gave none.
     */
    private String userIcon;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserGender() {
        return userGender;
    }

    public void setUserGender(String userGender) {
        this.userGender = userGender;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }
}
