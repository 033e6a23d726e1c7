/*
 * Balances as returned by the server. PayCoreImpl caches one instance and minusGold changes its
 * goldNum in place, so a setter called on that instance affects every holder of it. Amounts are
 * doubles.
 */
package com.evdeza.xchat_core.pay.bean;

import java.io.Serializable;

/**
 * 钱包：金币（充值、送礼、买装扮用）和钻石（收礼所得，可兑换金币或提现）
 */
public class WalletInfo implements Serializable {

    public long uid;
    /**
     * 金币余额
     */
    public double goldNum;
    /**
     * 钻石余额
     */
    public double diamondNum;
    /**
     * 冻结中的钻石（提现审核中）
     */
    public double depositNum;
    /**
     * 充值得到、还没花掉的金币
     */
    public double chargeGoldNum;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public double getGoldNum() {
        return goldNum;
    }

    public void setGoldNum(double goldNum) {
        // PayCoreImpl.minusGold calls this with a value already clamped to zero or more.
        this.goldNum = goldNum;
    }

    public double getDiamondNum() {
        return diamondNum;
    }

    public void setDiamondNum(double diamondNum) {
        this.diamondNum = diamondNum;
    }

    public double getDepositNum() {
        return depositNum;
    }

    public void setDepositNum(double depositNum) {
        this.depositNum = depositNum;
    }

    public double getChargeGoldNum() {
        return chargeGoldNum;
    }

    public void setChargeGoldNum(double chargeGoldNum) {
        this.chargeGoldNum = chargeGoldNum;
    }

    @Override
    public String toString() {
        // Leaves out depositNum and chargeGoldNum, so logs do not show frozen or charged amounts.
        return "WalletInfo{uid=" + uid + ", goldNum=" + goldNum + ", diamondNum=" + diamondNum + "}";
    }
}
