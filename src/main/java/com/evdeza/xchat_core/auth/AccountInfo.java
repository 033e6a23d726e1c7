/*
 * Holds one logged-in account: numeric uid, IM account, the access token and the IM login token.
 * All of it is plain getters and setters, and it is Serializable so it can be stored as a whole.
 */
package com.evdeza.xchat_core.auth;

import java.io.Serializable;

/**
 * 登录（oauth/token、acc/third/login）返回的账号信息；access_token 用来换取 ticket，为空表示未登录。
 * 由 DemoCache 持久化。
 */
public class AccountInfo implements Serializable {

    /**
     * Defaults to 0 when unset, which is the same value IAuthCore reports when nobody is logged
     * in.
     */
    private long uid;
    /**
     * 云信 IM 账号
     */
    private String imUid;
    /**
     * The underscore name matches the accessor names getAccess_token and setAccess_token; renaming
     * the field alone breaks that pairing.
     */
    private String access_token;
    /**
     * 云信 IM 登录用的 token
     */
    private String netEaseToken;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getImUid() {
        return imUid;
    }

    public void setImUid(String imUid) {
        this.imUid = imUid;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getNetEaseToken() {
        return netEaseToken;
    }

    public void setNetEaseToken(String netEaseToken) {
        this.netEaseToken = netEaseToken;
    }

    @Override
    public String toString() {
        // Prints only uid and imUid, so neither token ever shows up when this object is logged.
        return "AccountInfo{uid=" + uid + ", imUid='" + imUid + "'}";
    }
}
