/*
 * User's withdraw status: withdrawable diamonds as a double, and the bound payout account, empty
 * when none is bound.
 */
package com.evdeza.xchat_core.withdraw.bean;

import java.io.Serializable;

/**
 * 用户的提现信息：可提现的钻石数和绑定的收款账号（没绑定时账号为空）
 */
public class WithdrawInfo implements Serializable {

    public double diamondNum;
    public String bankAccount;
    public String bankAccountName;
}
