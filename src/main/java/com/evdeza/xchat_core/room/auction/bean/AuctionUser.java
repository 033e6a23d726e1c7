/*
 * Serializable record of one bid, with the auction id, bidder uid and amount, set and read through
 * plain accessors.
 */
package com.evdeza.xchat_core.room.auction.bean;

import java.io.Serializable;

/**
 * 竞拍里的一次出价：出价人和出价金币数。
 */
public class AuctionUser implements Serializable {

    /**
     * Matches AuctionInfo.auctId of the auction this bid belongs to.
     */
    private long auctId;
    private long uid;
    private int auctMoney;

    public long getAuctId() {
        return auctId;
    }

    public void setAuctId(long auctId) {
        this.auctId = auctId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getAuctMoney() {
        return auctMoney;
    }

    public void setAuctMoney(int auctMoney) {
        this.auctMoney = auctMoney;
    }
}
