/*
 * Declares the auction calls a core handle exposes: starting, raising, finishing, requesting
 * weekly and total lists, and reading the current AuctionInfo.
 */
package com.evdeza.xchat_core.room.auction;

import com.evdeza.xchat_core.room.auction.bean.AuctionInfo;
import com.evdeza.xchat_framework.coremanager.CoreHandle;

public interface IAuctionCore extends CoreHandle {

    void auctionStart(long roomUid, long uid, int goodsId, int startPrice, int uTime, String cover);

    void auctionUp(long roomUid, long auctionId, String coinCount, int puid, int growCoin);

    void finishAuction(long auctionId, String msgId);

    void requestWeekAuctionList(long userId);

    void requestTotalAuctionList(long userId);

    AuctionInfo getCurrentAuctionInfo();
}
