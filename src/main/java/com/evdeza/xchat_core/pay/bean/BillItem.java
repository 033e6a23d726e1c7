/*
 * One row type for all four bill lists in PayModel. Which fields are filled depends on the list it
 * came from, so read the gift, gold, diamond and money fields according to that list.
 */
package com.evdeza.xchat_core.pay.bean;

import java.io.Serializable;

/**
 * 账单记录的一行（收礼、送礼、提现、充值记录共用）。没有的字段为空或 0。
 */
public class BillItem implements Serializable {

    public long id;
    /**
     * 对方（收礼记录是送礼人，送礼记录是收礼人）
     */
    public long targetUid;
    public String targetNick;
    public String targetAvatar;
    public int giftId;
    public String giftName;
    public String giftPic;
    public int giftNum;
    /**
     * 金币：送礼花掉的、充值得到的
     */
    public double goldNum;
    /**
     * 钻石：收礼得到的、提现用掉的
     */
    public double diamondNum;
    /**
     * 金额（元）：充值付的、提现得到的
     */
    public double money;
    /**
     * 档位名（充值、提现记录）
     */
    public String title;
    /**
     * 充值记录：0 未支付，1 已到账；提现记录：0 处理中，1 已完成
     */
    public int status;
    public long createTime;
}
