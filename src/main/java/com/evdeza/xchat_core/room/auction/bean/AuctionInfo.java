/*
 * Serializable holder for one auction, filled and read only through plain getters and setters with
 * no checks. rivals may be null if it was never set, and the numeric fields default to 0. auctId
 * links this object to each AuctionUser in rivals, which carry the same id.
 */
package com.evdeza.xchat_core.room.auction.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 房间里的一场竞拍（竞拍消息 AuctionAttachment 的数据）：被拍的人 auctUid，当前出价最高的人 curMaxUid
 * 和他的出价，rivals 为出价记录（最高的在最前）。
 */
public class AuctionInfo implements Serializable {

    /**
     * Identifies this auction; each AuctionUser in rivals carries the same value.
     */
    private long auctId;
    private long roomUid;
    /**
     * 被拍卖的人（麦上的用户）
     */
    private long auctUid;
    /**
     * 起拍价
     */
    private int auctMoney;
    /**
     * 每次加价的最小金币数
     */
    private int minRaiseMoney;
    /**
     * 竞拍持续时间（秒）
     */
    private int servDura;
    /**
     * uid of the highest bidder; read together with curMaxMoney.
     */
    private long curMaxUid;
    /**
     * Amount of the current highest bid, in gold coins like auctMoney.
     */
    private int curMaxMoney;
    /**
     * May be null when never set; nothing here sorts or checks the list.
     */
    private List<AuctionUser> rivals;

    public long getAuctId() {
        return auctId;
    }

    public void setAuctId(long auctId) {
        this.auctId = auctId;
    }

    public long getRoomUid() {
        return roomUid;
    }

    public void setRoomUid(long roomUid) {
        this.roomUid = roomUid;
    }

    public long getAuctUid() {
        return auctUid;
    }

    public void setAuctUid(long auctUid) {
        this.auctUid = auctUid;
    }

    public int getAuctMoney() {
        return auctMoney;
    }

    public void setAuctMoney(int auctMoney) {
        this.auctMoney = auctMoney;
    }

    public int getMinRaiseMoney() {
        return minRaiseMoney;
    }

    public void setMinRaiseMoney(int minRaiseMoney) {
        this.minRaiseMoney = minRaiseMoney;
    }

    public int getServDura() {
        return servDura;
    }

    public void setServDura(int servDura) {
        this.servDura = servDura;
    }

    public long getCurMaxUid() {
        return curMaxUid;
    }

    public void setCurMaxUid(long curMaxUid) {
        this.curMaxUid = curMaxUid;
    }

    public int getCurMaxMoney() {
        return curMaxMoney;
    }

    public void setCurMaxMoney(int curMaxMoney) {
        this.curMaxMoney = curMaxMoney;
    }

    public List<AuctionUser> getRivals() {
        return rivals;
    }

    public void setRivals(List<AuctionUser> rivals) {
        this.rivals = rivals;
    }
}
