/*
 * Process-wide holder of the room's current auction, read and replaced through the single instance
 * that get() returns.
 */
package com.evdeza.xchat_core.room.model;

import com.evdeza.xchat_core.room.auction.bean.AuctionInfo;

/**
 * 当前房间正在进行的竞拍：竞拍消息（AuctionAttachment）开始和出价时存进来，结束时清空。
 */
public class AuctionModel {

    private static final AuctionModel instance = new AuctionModel();

    /**
     * volatile, so a value set on one thread is visible to readers on other threads. Each set
     * replaces the whole reference.
     */
    private volatile AuctionInfo auctionInfo;

    public static AuctionModel get() {
        return instance;
    }

    /**
     * @param auctionInfo 当前竞拍，null 表示没有竞拍
     */
    public void setAuctionInfo(AuctionInfo auctionInfo) {
        this.auctionInfo = auctionInfo;
    }

    public AuctionInfo getAuctionInfo() {
        return auctionInfo;
    }
}
