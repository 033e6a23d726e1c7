/*
 * Mutable holder with two public list fields that callers set by direct assignment.
 */
package com.evdeza.xchat_core.user.bean;

import java.util.List;

/**
 * MicUserManager 在 Rx 链里传递的中间结果：一批麦上用户的资料和他们戴的帽子（封印礼物）。
 */
public class RxSingleUserBean {

    public List<UserInfo> userInfoList;
    public List<MicUserHatGiftBean> micUserHatGiftBeanList;
}
