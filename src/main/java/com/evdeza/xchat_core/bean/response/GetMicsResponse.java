package com.evdeza.xchat_core.bean.response;

import com.evdeza.xchat_core.user.bean.UserInfo;

import java.io.Serializable;

/**
 * 一个麦位的状态（room/getMics、upMic、downMic、setMicInfo 的返回都是它的列表）
 */
public class GetMicsResponse implements Serializable {

    /**
     * 麦位序号
     */
    public int position;
    /**
     * 麦位锁定状态：1 锁定，0 未锁
     */
    public int posState;
    /**
     * 闭麦状态：1 闭麦，0 开麦
     */
    public int micState;
    /**
     * 麦上的用户，空麦时为 null
     */
    public UserInfo user;
}
