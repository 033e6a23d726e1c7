/*
 * Plain holder for three int amounts about keys and balance, each reachable through a getter and
 * setter, with no checks or derived values.
 */
package com.evdeza.xchat_core.room.bean;

public class KeyInfo {
    private int keyPrice;//钥匙单价
    private int keyNum;//包裹钥匙数量
    private int goldNum;//用户余额


    public int getKeyPrice() {
        return keyPrice;
    }

    public void setKeyPrice(int keyPrice) {
        this.keyPrice = keyPrice;
    }

    public int getKeyNum() {
        return keyNum;
    }

    public void setKeyNum(int keyNum) {
        this.keyNum = keyNum;
    }

    public int getGoldNum() {
        return goldNum;
    }

    public void setGoldNum(int goldNum) {
        this.goldNum = goldNum;
    }
}
