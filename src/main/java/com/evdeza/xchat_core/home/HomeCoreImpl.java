package com.evdeza.xchat_core.home;

import com.evdeza.papa.libcommon.net.http.ServiceFactory;
import com.evdeza.xchat_core.OldHttpObserver;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.bean.response.RequestError;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.bean.response.result.BannerResult;
import com.evdeza.xchat_core.bean.response.result.HomeResult;
import com.evdeza.xchat_core.bean.response.result.HomeTabResult;
import com.evdeza.xchat_core.bean.response.result.HomeV2Result;
import com.evdeza.xchat_core.bean.response.result.RankingResult;
import com.evdeza.xchat_core.bean.response.result.TabResult;
import com.evdeza.xchat_core.home.bean.TabInfo;
import com.evdeza.xchat_core.utils.Logger;
import com.evdeza.xchat_framework.coremanager.BaseCore;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import io.reactivex.y;

import java.util.List;

import retrofit2.a.f;
import retrofit2.a.o;
import retrofit2.a.t;

/**
 * Each request method sends one call and reports through notifyClients to IHomeCoreClient, naming
 * the callback by string. Those names and the argument order must match the client methods. A null
 * result notifies no client.
 */
public class HomeCoreImpl extends BaseCore implements IHomeCore {
    private final static String TAG = "HomeCoreImpl";
    /**
     * Set only through setMainTabInfos. getMainTabData reports its tabs to clients but does not
     * store them here, so this stays null until a caller stores a list.
     */
    private List<TabInfo> mTabInfoList;
    private final Api api;

    public HomeCoreImpl() {
        // The Api is created once per instance and shared by every request below.
        api = ServiceFactory.create(Api.class);
    }

    @Override
    public List<TabInfo> getMainTabInfos() {
        // Returns the stored reference, or null if none was set.
        return mTabInfoList;
    }

    @Override
    public void setMainTabInfos(List<TabInfo> tabInfos) {
        // Stores the reference, not a copy, so later changes by the caller show through.
        this.mTabInfoList = tabInfos;
    }

    @Override
    public void getHomeData(final int page, int pageSize) {
        // The current uid is read when the call is built. page is echoed in both callbacks so a
        // client can tell which page replied; pageSize is not echoed.
        api.getMainHotData(
                String.valueOf(CoreManager2.getCore(IAuthCore.class).getCurrentUid()),
                String.valueOf(page),
                String.valueOf(pageSize))
                .b(io.reactivex.e.a.b()).a(io.reactivex.android.b.a.a())
                .a(new OldHttpObserver<HomeResult>() {
                    @Override
                    public void onFail(RequestError error) {
                        notifyClients(IHomeCoreClient.class, "onGetHomeListFail", error.getErrorStr(), page);
                    }

                    @Override
                    public void onSuccess(HomeResult result) {
                        if (result != null) {
                            if (result.isSuccess()) {
                                notifyClients(IHomeCoreClient.class, "onGetHomeData", result.getData(), page);
                            } else {
                                notifyClients(IHomeCoreClient.class, "onGetHomeListFail", result.getMessage(), page);
                            }
                        }
                    }
                });
    }

    @Override
    public void getHomePartyData(final int tabType) {
        // The request type is fixed at 3 whatever the argument. tabType is only echoed back in the
        // callbacks.
        api.getRoomListV2(String.valueOf(3))
                .b(io.reactivex.e.a.b()).a(io.reactivex.android.b.a.a())
                .a(new OldHttpObserver<HomeV2Result>() {
                    @Override
                    public void onFail(RequestError error) {
                        Logger.error(TAG, error.getErrorStr());
                        notifyClients(IHomeCoreClient.class, "onGetHomePartyDataFail", error.getErrorStr(), tabType);
                    }

                    @Override
                    public void onSuccess(HomeV2Result result) {
                        if (result != null) {
                            if (result.isSuccess()) {
                                notifyClients(IHomeCoreClient.class, "onGetHomePartyData", result.getData(), tabType);
                            } else {
                                notifyClients(IHomeCoreClient.class, "onGetHomePartyDataFail", result.getMessage(), tabType);
                            }
                        }
                    }
                });
    }

    @Override
    public void getLightChatData(final int tabType) {
        // Fixed at type 2; tabType is only echoed back in the callbacks.
        api.getRoomListV2(String.valueOf(2))
                .b(io.reactivex.e.a.b()).a(io.reactivex.android.b.a.a())
                .a(new OldHttpObserver<HomeV2Result>() {
                    @Override
                    public void onFail(RequestError error) {
                        Logger.error(TAG, error.getErrorStr());
                        notifyClients(IHomeCoreClient.class, "onGetLightChatDataFail", error.getErrorStr(), tabType);
                    }

                    @Override
                    public void onSuccess(HomeV2Result result) {
                        if (result != null) {
                            if (result.isSuccess()) {
                                notifyClients(IHomeCoreClient.class, "onGetLightChatData", result.getData(), tabType);
                            } else {
                                notifyClients(IHomeCoreClient.class, "onGetLightChatDataFail", result.getMessage(), tabType);
                            }
                        }
                    }
                });
    }

    @Override
    public void getHotData(final int tabType) {
        // Fixed at type 1; tabType is only echoed back in the callbacks.
        api.getRoomListV2(String.valueOf(1))
                .b(io.reactivex.e.a.b()).a(io.reactivex.android.b.a.a())
                .a(new OldHttpObserver<HomeV2Result>() {
                    @Override
                    public void onFail(RequestError error) {
                        Logger.error(TAG, error.getErrorStr());
                        notifyClients(IHomeCoreClient.class, "onGetHotDataFail", error.getErrorStr(), tabType);
                    }

                    @Override
                    public void onSuccess(HomeV2Result result) {
                        if (result != null) {
                            if (result.isSuccess()) {
                                notifyClients(IHomeCoreClient.class, "onGetHotData", result.getData(), tabType);
                            } else {
                                notifyClients(IHomeCoreClient.class, "onGetHotDataFail", result.getMessage(), tabType);
                            }
                        }
                    }
                });
    }

    @Override
    public void commitFeedback(long erbanNo, String feedbackDesc, String img) {
        // erbanNo is sent as the uid parameter, and the ticket is read when the call is built.
        api.commitFeedback(String.valueOf(erbanNo),
                feedbackDesc,
                img,
                CoreManager2.getCore(IAuthCore.class).getTicket()).b(io.reactivex.e.a.b())
                .a(io.reactivex.android.b.a.a())
                .a(new OldHttpObserver<ServiceResult>() {
                    @Override
                    public void onFail(RequestError error) {
                        notifyClients(IHomeCoreClient.class, "onCommitFeedbackFail", error.getMessage());
                    }

                    @Override
                    public void onSuccess(ServiceResult result) {
                        if (result != null) {
                            if (result.isSuccess()) {
                                // Success carries no payload; the callback name alone reports it.
                                notifyClients(IHomeCoreClient.class, "onCommitFeedback");
                            } else {
                                notifyClients(IHomeCoreClient.class, "onCommitFeedbackFail", result.getMessage());
                            }
                        }
                    }
                });
    }

    @Override
    public void getHomeBanner() {
        // Takes no parameters. The callback gets only the data or the failure message, with
        // nothing to match overlapping requests.
        api.getBannerList().b(io.reactivex.e.a.b()).a(io.reactivex.android.b.a.a())
                .a(new OldHttpObserver<BannerResult>() {
                    @Override
                    public void onFail(RequestError error) {
                        Logger.error(TAG, error.getErrorStr());
                        notifyClients(IHomeCoreClient.class, "onGetBannerListFail", error.getErrorStr());
                    }

                    @Override
                    public void onSuccess(BannerResult result) {
                        if (result != null) {
                            if (result.isSuccess()) {
                                notifyClients(IHomeCoreClient.class, "onGetBannerList", result.getData());
                            } else {
                                notifyClients(IHomeCoreClient.class, "onGetBannerListFail", result.getMessage());
                            }
                        }
                    }
                });
    }

    @Override
    public void getRankingData() {
        api.getHomeRanking().b(io.reactivex.e.a.b()).a(io.reactivex.android.b.a.a())
                .a(new OldHttpObserver<RankingResult>() {
                    @Override
                    public void onFail(RequestError error) {
                        notifyClients(IHomeCoreClient.class, "onGetHomeRankingListFail", error.getErrorStr());
                    }

                    @Override
                    public void onSuccess(RankingResult result) {
                        if (result != null) {
                            if (result.isSuccess()) {
                                notifyClients(IHomeCoreClient.class, "onGetHomeRankingList", result.getData());
                            } else {
                                notifyClients(IHomeCoreClient.class, "onGetHomeRankingListFail", result.getMessage());
                            }
                        }
                    }
                });
    }

    @Override
    public void getMainTabData() {
        api.getMainTabList().b(io.reactivex.e.a.b()).a(io.reactivex.android.b.a.a())
                .a(new OldHttpObserver<TabResult>() {
                    @Override
                    public void onFail(RequestError error) {
                        notifyClients(IHomeCoreClient.class, "onGetHomeTabListFail", error.getErrorStr());
                    }

                    @Override
                    public void onSuccess(TabResult result) {
                        if (result != null) {
                            if (result.isSuccess()) {
                                notifyClients(IHomeCoreClient.class, "onGetHomeTabList", result.getData());
                            } else {
                                notifyClients(IHomeCoreClient.class, "onGetHomeTabListFail", result.getMessage());
                            }
                        }
                    }
                });
    }

    @Override
    public void getMainDataByTab(int tagId, int pageNum, int pageSize) {
        // tagId and pageNum are echoed in both callbacks, so replies for different tags or pages
        // can be told apart. pageSize is not echoed.
        api.getMainDataByTab(String.valueOf(tagId), String.valueOf(pageNum), String.valueOf(pageSize))
                .b(io.reactivex.e.a.b())
                .a(io.reactivex.android.b.a.a()).a(new OldHttpObserver<HomeTabResult>() {
            @Override
            public void onFail(RequestError error) {
                notifyClients(IHomeCoreClient.class, "onGetHomeDataByTabFail", error.getErrorStr(), tagId, pageNum);
            }

            @Override
            public void onSuccess(HomeTabResult result) {
                if (result != null) {
                    if (result.isSuccess()) {
                        notifyClients(IHomeCoreClient.class, "onGetHomeDataByTab", result.getData(), tagId, pageNum);
                    } else {
                        notifyClients(IHomeCoreClient.class, "onGetHomeDataByTabFail", result.getMessage(), tagId, pageNum);
                    }
                }
            }
        });

    }

    /**
     * Every numeric value reaches these endpoints as a decimal string built by the callers above.
     */
    interface Api {

        //获取首页数据
        @f(a = "/home/v2/hotindex")
        y<HomeResult> getMainHotData(
                @t(a = "uid") String uid,
                @t(a = "pageNum") String pageNum,
                @t(a = "pageSize") String pageSize);

        //首页 ?type = 1 热门  ?type = 2 轻聊  ？type=3 派对
        @f(a = "/home/getV2")
        y<HomeV2Result> getRoomListV2(
                @t(a = "type") String type);

        //上传问题
        @o(a = "/feedback")
        y<ServiceResult> commitFeedback(
                @t(a = "uid") String uid,
                @t(a = "feedbackDesc") String feedbackDesc,
                @t(a = "contact") String feedbackPics,
                @t(a = "ticket") String ticket);

        //首页 轮播图
        @f(a = "/banner/list")
        y<BannerResult> getBannerList();

        //首页 榜单
        @f(a = "/allrank/homeV2")
        y<RankingResult> getHomeRanking();

        //热门页面分类标签列表
        @f(a = "/room/tag/top")
        y<TabResult> getMainTabList();

        //按标签id分页拉取房间列表
        @f(a = "/home/v2/tagindex")
        y<HomeTabResult> getMainDataByTab(
                @t(a = "tagId") String tagId,
                @t(a = "pageNum") String pageNum,
                @t(a = "pageSize") String pageSize);
    }
}
