/*
 * Mutable holder with two public fields that callers fill by assignment, not through a
 * constructor.
 */
package com.evdeza.xchat_core.user.bean;

import com.evdeza.xchat_core.room.bean.MicUserInfoBean;

/**
 * MicUserManager 查一个上麦用户时的结果：他的麦位资料和帽子（封印礼物），查不到的一项为 null。
 */
public class RxSingleOnceUserBean {

    public MicUserInfoBean micUserInfoBean;
    public MicUserHatGiftBean micUserHatGiftBean;
}
