/*
 * Carries an auction snapshot in a custom message by mapping the whole data object to and from
 * AuctionInfo with the Gson helpers in the base class.
 */
package com.evdeza.xchat_core.im.custom.bean;

import com.alibaba.fastjson.JSONObject;
import com.evdeza.xchat_core.room.auction.bean.AuctionInfo;

/**
 * 竞拍消息（first 1）：second 11 开始、12 结束、13 出价更新。data 就是 AuctionInfo 的各字段。
 */
public class AuctionAttachment extends CustomAttachment {

    private AuctionInfo auctionInfo;

    /**
     * Only the second value tells start, end and bid update apart; the data has the same shape in
     * all three cases.
     */
    public AuctionAttachment(int first, int second) {
        super(first, second);
    }

    public AuctionInfo getAuctionInfo() {
        return auctionInfo;
    }

    public void setAuctionInfo(AuctionInfo auctionInfo) {
        this.auctionInfo = auctionInfo;
    }

    @Override
    protected void parseData(JSONObject data) {
        auctionInfo = toBean(data, AuctionInfo.class);
    }

    @Override
    protected JSONObject packData() {
        return toJsonObject(auctionInfo);
    }
}
