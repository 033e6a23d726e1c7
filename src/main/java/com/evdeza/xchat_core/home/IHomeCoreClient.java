/*
 * Listener callbacks from the home core, grouped in success/fail pairs. Each failure carries an
 * error string plus the same identifying arguments as its success twin, so a listener can match
 * either outcome to its request.
 */
package com.evdeza.xchat_core.home;

import com.evdeza.xchat_core.home.bean.BannerInfo;
import com.evdeza.xchat_core.home.bean.HomeRoom;
import com.evdeza.xchat_core.home.bean.HotInfo;
import com.evdeza.xchat_core.home.bean.RankingInfo;
import com.evdeza.xchat_core.home.bean.TabInfo;
import com.evdeza.xchat_framework.coremanager.ICoreClient;

import java.util.List;

/**
 * {@link IHomeCore} 的通知。带 page / tabType / tabId 的回调原样带回请求时的参数，用来区分是哪一次请求。
 */
public interface IHomeCoreClient extends ICoreClient {

    void onGetHomeData(HotInfo hotInfo, int page);

    void onGetHomeListFail(String error, int page);

    /**
     * tabType is echoed back, so one listener can tell which tab's request this answers.
     */
    void onGetHomePartyData(List<HomeRoom> homeRooms, int tabType);

    void onGetHomePartyDataFail(String error, int tabType);

    void onGetLightChatData(List<HomeRoom> homeRooms, int tabType);

    void onGetLightChatDataFail(String error, int tabType);

    void onGetHotData(List<HomeRoom> homeRooms, int tabType);

    void onGetHotDataFail(String error, int tabType);

    /**
     * A successful feedback commit carries no data, only the fact of completion.
     */
    void onCommitFeedback();

    void onCommitFeedbackFail(String error);

    void onGetBannerList(List<BannerInfo> bannerInfos);

    void onGetBannerListFail(String error);

    void onGetHomeRankingList(RankingInfo rankingInfo);

    void onGetHomeRankingListFail(String error);

    void onGetHomeTabList(List<TabInfo> tabInfoList);

    void onGetHomeTabListFail(String error);

    /**
     * Carries both tabId and page, so results can be placed in the right tab at the right page.
     */
    void onGetHomeDataByTab(List<HomeRoom> homeRooms, int tabId, int page);

    void onGetHomeDataByTabFail(String error, int tabId, int page);
}
