package com.evdeza.xchat_core.auth;

/**
 * api/wechat/userInfo 的返回：服务器用微信授权 code 换得的 openid、unionid 和微信用户资料
 */
public class WeChatInfo {

    public String openid;
    public String unionid;
    public UserInfo userInfo;

    public static class UserInfo {
        public String nickname;
        /**
         * 1 男，2 女，0 未知
         */
        public int sex;
        public String headimgurl;
    }
}
