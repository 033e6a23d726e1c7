/*
 * Serves home screen data by calling HTTP endpoints through an Api built by ServiceFactory and
 * reporting each outcome to IHomeCoreClient listeners via notifyClients. Every request method
 * follows the same path. It converts parameters to strings, runs the call on the io scheduler and
 * observes on the Android main thread. A successful reply goes to the success callback with
 * result.getData(). A server-reported failure goes to the matching Fail callback with the server
 * message, and a transport failure goes to it with the error text. Methods return nothing, so
 * callers learn of results only through these callbacks. The only stored state is the main tab
 * list.
 */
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

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class HomeCoreImpl extends BaseCore implements IHomeCore {
    private final static String TAG = "HomeCoreImpl";
    /**
     * Set only through setMainTabInfos and null until then; none of the requests here fill it.
     */
    private List<TabInfo> mTabInfoList;
    /**
     * Created once in the constructor and shared by every request.
     */
    private final Api api;

    public HomeCoreImpl() {
        api = ServiceFactory.create(Api.class);
    }

    @Override
    public List<TabInfo> getMainTabInfos() {
        return mTabInfoList;
    }

    @Override
    public void setMainTabInfos(List<TabInfo> tabInfos) {
        this.mTabInfoList = tabInfos;
    }

    /**
     * page is final because both handlers echo it back, letting a client tell which page a reply
     * belongs to; pageSize is only sent. The current uid is read when the call is made.
     */
    @Override
    public void getHomeData(final int page, int pageSize) {
        // All values go as strings: page 2 with pageSize 20 becomes pageNum=2 and pageSize=20
        // alongside the current uid.
        api.getMainHotData(
                String.valueOf(CoreManager2.getCore(IAuthCore.class).getCurrentUid()),
                String.valueOf(page),
                String.valueOf(pageSize))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OldHttpObserver<HomeResult>() {
                    @Override
                    public void onFail(RequestError error) {
                        // Callbacks are named by string, so the compiler does not check these
                        // names or argument lists against IHomeCoreClient. Keep them in step when
                        // that interface changes; the same holds for every notifyClients call
                        // here.
                        notifyClients(IHomeCoreClient.class, "onGetHomeListFail", error.getErrorStr(), page);
                    }

                    @Override
                    public void onSuccess(HomeResult result) {
                        // A null result notifies no client at all, so a listener waiting on this
                        // page gets neither callback.
                        if (result != null) {
                            // The HTTP call can succeed while the server reports failure. That
                            // case goes to the same Fail callback as a transport error, carrying
                            // the server message instead of the error string.
                            if (result.isSuccess()) {
                                notifyClients(IHomeCoreClient.class, "onGetHomeData", result.getData(), page);
                            } else {
                                notifyClients(IHomeCoreClient.class, "onGetHomeListFail", result.getMessage(), page);
                            }
                        }
                    }
                });
    }

    /**
     * The request always uses room list type 3, whatever tabType is. tabType is only passed back
     * in the callbacks so the client can match the reply.
     */
    @Override
    public void getHomePartyData(final int tabType) {
        api.getRoomListV2(String.valueOf(3))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OldHttpObserver<HomeV2Result>() {
                    @Override
                    public void onFail(RequestError error) {
                        // Transport failures are logged under TAG before clients hear of them;
                        // server-reported failures are not logged.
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

    /**
     * Same flow as getHomePartyData, with room list type 2 and the LightChat callback names;
     * tabType is again only echoed back.
     */
    @Override
    public void getLightChatData(final int tabType) {
        api.getRoomListV2(String.valueOf(2))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OldHttpObserver<HomeV2Result>() {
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

    /**
     * Same flow with room list type 1 and the HotData callback names: for example, getHotData(5)
     * requests type=1 and reports onGetHotData(data, 5).
     */
    @Override
    public void getHotData(final int tabType) {
        api.getRoomListV2(String.valueOf(1))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OldHttpObserver<HomeV2Result>() {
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

    /**
     * Sends the feedback with the current ticket. erbanNo goes in the uid parameter and img in the
     * contact parameter. The callbacks carry no page or tab value, and the success callback
     * carries no data.
     */
    @Override
    public void commitFeedback(long erbanNo, String feedbackDesc, String img) {
        api.commitFeedback(String.valueOf(erbanNo),
                feedbackDesc,
                img,
                CoreManager2.getCore(IAuthCore.class).getTicket()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OldHttpObserver<ServiceResult>() {
                    @Override
                    public void onFail(RequestError error) {
                        // Unlike the other handlers, this one reports error.getMessage() rather
                        // than getErrorStr().
                        notifyClients(IHomeCoreClient.class, "onCommitFeedbackFail", error.getMessage());
                    }

                    @Override
                    public void onSuccess(ServiceResult result) {
                        if (result != null) {
                            if (result.isSuccess()) {
                                notifyClients(IHomeCoreClient.class, "onCommitFeedback");
                            } else {
                                notifyClients(IHomeCoreClient.class, "onCommitFeedbackFail", result.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * Takes no parameters. The banner data or the failure text goes to the BannerList callbacks,
     * and transport failures are also logged.
     */
    @Override
    public void getHomeBanner() {
        api.getBannerList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OldHttpObserver<BannerResult>() {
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

    /**
     * Fetches the home ranking. Failures are reported to clients but not logged here.
     */
    @Override
    public void getRankingData() {
        api.getHomeRanking().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OldHttpObserver<RankingResult>() {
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

    /**
     * Hands the fetched tab list to clients without storing it in mTabInfoList, which changes only
     * through setMainTabInfos.
     */
    @Override
    public void getMainTabData() {
        api.getMainTabList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OldHttpObserver<TabResult>() {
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

    /**
     * tagId and pageNum are captured by the observer and returned with each callback, so replies
     * for different tags or pages can be told apart; pageSize is only sent.
     */
    @Override
    public void getMainDataByTab(int tagId, int pageNum, int pageSize) {
        api.getMainDataByTab(String.valueOf(tagId), String.valueOf(pageNum), String.valueOf(pageSize))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new OldHttpObserver<HomeTabResult>() {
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
     * Each parameter is a String, so callers convert numbers with String.valueOf. Paths begin with
     * a slash, so they resolve from the host root. commitFeedback is a POST but sends its values
     * as URL query parameters, not as a form body.
     */
    interface Api {

        //获取首页数据
        @GET("/home/v2/hotindex")
        Single<HomeResult> getMainHotData(
                @Query("uid") String uid,
                @Query("pageNum") String pageNum,
                @Query("pageSize") String pageSize);

        //首页 ?type = 1 热门  ?type = 2 轻聊  ？type=3 派对
        @GET("/home/getV2")
        Single<HomeV2Result> getRoomListV2(
                @Query("type") String type);

        //上传问题
        @POST("/feedback")
        Single<ServiceResult> commitFeedback(
                @Query("uid") String uid,
                @Query("feedbackDesc") String feedbackDesc,
                @Query("contact") String feedbackPics,
                @Query("ticket") String ticket);

        //首页 轮播图
        @GET("/banner/list")
        Single<BannerResult> getBannerList();

        //首页 榜单
        @GET("/allrank/homeV2")
        Single<RankingResult> getHomeRanking();

        //热门页面分类标签列表
        @GET("/room/tag/top")
        Single<TabResult> getMainTabList();

        //按标签id分页拉取房间列表
        @GET("/home/v2/tagindex")
        Single<HomeTabResult> getMainDataByTab(
                @Query("tagId") String tagId,
                @Query("pageNum") String pageNum,
                @Query("pageSize") String pageSize);
    }
}
