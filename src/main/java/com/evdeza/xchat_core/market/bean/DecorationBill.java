/*
 * Plain serializable record of one decoration bill entry. All fields are public and mutable, are
 * filled by whatever deserializes the response, and carry no logic or checks.
 */
package com.evdeza.xchat_core.market.bean;

import java.io.Serializable;

/**
 * 装扮账单（ornaments/bill）的一条：uid（nickName）为付款人，targetUid（targetName）为得到装扮的人，
 * 两者相同时是自己购买。classify 1 座驾，2 头饰；createTime 为毫秒时间戳。
 */
public class DecorationBill implements Serializable {

    public long id;
    public long uid;
    public String nickName;
    public long targetUid;
    public String targetName;
    public long ornamentsId;
    public String propName;
    public String propBgUrl;
    public long goldNum;
    public int classify;
    public int days;
    public long createTime;
}
