/*
 * Keeps the app's family state in one process-wide instance and wraps the family HTTP endpoints as
 * Singles. The constructor builds the api, registers with CoreManager2 for the login and logout
 * callbacks, and subscribes to FamilyMineEvent. On login or on any FamilyMineEvent, updateMyFamily
 * looks up the user's family id and then its detail, and stores the result through setMyFamily.
 * setMyFamily posts a FamilyUpdateEvent. The cached fields myFamily, otherFamily and
 * customServiceInfo are shared by these paths, and setOtherFamily can also replace myFamily.
 */
package com.evdeza.xchat_core.family.model;

import com.evdeza.papa.libcommon.net.http.ServiceFactory;
import com.evdeza.papa.libcommon.event.EventBus;
import com.evdeza.xchat_core.auth.AccountInfo;
import com.evdeza.xchat_core.auth.IAuthClient;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.family.bean.FamilyCustomServiceInfo;
import com.evdeza.xchat_core.family.bean.FamilyInfo;
import com.evdeza.xchat_core.family.bean.FamilyPlazaInfo;
import com.evdeza.xchat_core.family.bean.response.RespFamilyGameList;
import com.evdeza.xchat_core.family.bean.response.RespFamilyRankList;
import com.evdeza.xchat_core.family.bean.response.familyPlaza.RespFamily;
import com.evdeza.xchat_core.family.bean.response.memberList.RespFamilymember;
import com.evdeza.xchat_core.family.bean.response.moneyManagement.FamilyMoneyManagementInfo;
import com.evdeza.xchat_core.family.bean.response.moneyManagement.TradeMoneyRecord;
import com.evdeza.xchat_core.family.event.FamilyCurrencyUpdateEvent;
import com.evdeza.xchat_core.family.event.FamilyMineEvent;
import com.evdeza.xchat_core.family.event.FamilyUpdateEvent;
import com.evdeza.xchat_core.manager.BaseMvpModel;
import com.evdeza.xchat_core.utils.SharedPreferenceUtils;
import com.evdeza.xchat_framework.coremanager.CoreEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.orhanobut.logger.Logger;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Field;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 家族Model
 */
public class FamilyModel extends BaseMvpModel {


    /**
     * 我的家族
     */
    private FamilyInfo myFamily;
    /**
     * 查看别人家族
     */
    private FamilyInfo otherFamily;

    /**
     * 是否第一次进入家族
     */
    private final String share_pref_is_first_in_family = "share_pref_is_first_in_family";


    /**
     * Created in registerFamilyEvent to hold its EventBus subscription; it lives as long as the
     * singleton.
     */
    private CompositeDisposable mCompositeDisposable;

    /**
     * 客服
     */
    private FamilyCustomServiceInfo customServiceInfo;

    /**
     * Proxy for the Api interface, created once in the constructor; every request method below
     * goes through it.
     */
    private final Api api;

    /**
     * Endpoint declarations. GET methods send their arguments as query parameters, and so do most
     * POST methods here. applyJoinFamily is the exception: it is form-encoded and sends fields in
     * the body. Each call yields a Single of ServiceResult, whose isSuccess flag callers must
     * check themselves.
     */
    private interface Api {

        /**
         * 首页数据
         *
         * @param uid
         * @return
         */

        @GET("/family/square")
        Single<ServiceResult<FamilyPlazaInfo>> loadFamilyPlaza(@Query("uid") String uid);

        /**
         * 客服信息
         *
         * @param uid
         * @return
         */

        @GET("/family/customservice")
        Single<ServiceResult<FamilyCustomServiceInfo>> loadFamilyCustomServiceInfo(@Query("uid") String uid);

        /**
         * 搜索家族
         *
         * @param uid
         * @param key
         * @param page
         * @param pageSize
         * @return
         */
        @GET("/family/family/search")
        Single<ServiceResult<RespFamily>> searchFamilyInfos(@Query("uid") String uid, @Query("key") String key, @Query("page") String page, @Query("pageSize") String pageSize);


        /**
         * 家族广场
         *
         * @param page     页数
         * @param pageSize 每页数量
         */
        @GET("/family/list")
        Single<ServiceResult<RespFamily>> loadFamilyInfoList(@Query("uid") String uid, @Query("page") String page,
                                                             @Query("pageSize") String pageSize);


        /**
         * 查看家族信息
         *
         * @param uid
         */
        @GET("/family/detail")
        Single<ServiceResult<FamilyInfo>> loadFamilyHomeInfo(@Query("familyId") String familyId, @Query("uid") String uid);


        /**
         * 申请加入家族
         *
         * @param familyId
         * @param uid
         */
        @FormUrlEncoded
        @POST("/family/apply")
        Single<ServiceResult<Void>> applyJoinFamily(@Field("familyId") String familyId,
                                                    @Field("uid") String uid,
                                                    @Field("content") String content);

        /**
         * 退出家族
         *
         * @param familyId
         * @param uid
         */
        @POST("family/quit")
        Single<ServiceResult<String>> exitFamily(@Query("familyId") String familyId, @Query("uid") String uid);

        /**
         * 踢出家族
         *
         * @param uid
         * @param targetId
         */
        @POST("/family/kick")
        Single<ServiceResult<String>> kickOutFamily(@Query("uid") String uid, @Query("targetId") String targetId);

        /**
         * 修改家族信息
         *
         * @param uid
         * @param familyId
         * @param familyName
         * @param inputFile
         * @param verifyType
         * @return
         */
        @POST("/family/modify")
        Single<ServiceResult<FamilyInfo>> modifyFamilyInfo(@Query("uid") String uid, @Query("familyId") String familyId,
                                                           @Query("familyName") String familyName, @Query("inputfile") String inputFile, @Query("verifyType") String verifyType);


        /**
         * 资金管理
         *
         * @param uid
         */
        @GET("/family/money/summary")
        Single<ServiceResult<FamilyMoneyManagementInfo>> loadFamilyBill(@Query("uid") String uid);


        /**
         * 家族成员信息
         *
         * @param uid
         * @param familyId
         * @param page
         * @param pageSize
         */
        @GET("/family/allFamilymembers")
        Single<ServiceResult<RespFamilymember>> loadFamilyMemberList(@Query("uid") String uid, @Query("familyId") String familyId,
                                                                     @Query("page") String page, @Query("pageSize") String pageSize);


        /**
         * Same parameters as loadFamilyMemberList plus a search key.
         */
        @GET("/family/familymember")
        Single<ServiceResult<RespFamilymember>> searchFamilyMemberList(@Query("uid") String uid, @Query("familyId") String familyId,
                                                                       @Query("page") String page, @Query("pageSize") String pageSize, @Query("key") String key);


        /**
         * 加入家族群聊
         *
         * @param chatId
         * @param uid
         * @param message
         */
        @POST("/family/group/member/join")
        Single<ServiceResult<String>> joinFamilyGroup(@Query("chatId") String chatId, @Query("uid") String uid,
                                                      @Query("message") String message);


        /**
         * 转移家族钱到个人
         *
         * @param uid
         * @param targetUid
         * @param amount
         * @return
         */
        @POST("/family/money/trade")
        Single<ServiceResult<String>> transferCurrency(@Query("uid") String uid,
                                                       @Query("targetUid") String targetUid,
                                                       @Query("amount") double amount);


        /**
         * 贡献家族币
         *
         * @param uid
         * @param amount
         */
        @POST("/family/money/donate")
        Single<ServiceResult<String>> contributeCurrency(@Query("uid") String uid, @Query("amount") double amount);

        /**
         * 获取未入驻的成员
         *
         * @param uid
         * @param tid
         * @param key
         * @param page
         * @param pageSize
         * @return
         */
        @GET("/family/disJoin")
        Single<ServiceResult<RespFamilymember>> getNotInTeamMember(@Query("uid") String uid,
                                                                   @Query("tid") String tid, @Query("key") String key,
                                                                   @Query("page") int page, @Query("pageSize") int pageSize);


        /**
         * 邀请加入家族
         *
         * @param uid
         * @param targetId
         * @return
         */
        @POST("/family/invite")
        Single<ServiceResult<Void>> inviteIntoFamily(@Query("uid") String uid, @Query("targetId") String targetId);


        /**
         * 邀请加入后操作 同意进入家族
         *
         * @param uid
         * @param inviteId
         * @param type
         * @return
         */
        @POST("/family/invitation/accept")
        Single<ServiceResult<Void>> inviteIntoFamilyAccept(@Query("uid") String uid, @Query("inviteId") String inviteId,
                                                           @Query("type") int type);

        /**
         * 普通获取家族信息
         *
         * @param familyId
         * @return
         */
        @GET("/family/familyInfo")
        Single<ServiceResult<FamilyInfo>> loadFamilySimpleInfo(@Query("familyId") String familyId);

        /**
         * 获取家族信息
         *
         * @param uid
         * @return
         */
        @GET("/family/userFamily")
        Single<ServiceResult<FamilyInfo>> loadFamilyIdByUid(@Query("uid") String uid);

        /**
         * 获取家族游戏档列表
         */
        @GET("/family/game/list")
        Single<ServiceResult<RespFamilyGameList>> loadFamilyGameList(@Query("uid") String uid, @Query("familyId") String familyId, @Query("page") int page, @Query("pageSize") int pageSize);

        /**
         * 获取成员资金记录列表
         *
         * @param uid
         * @param page
         * @param pageSize
         * @param time
         * @return
         */
        @GET("/family/member/money/record")
        Single<ServiceResult<TradeMoneyRecord>> loadFamilyMemberBillRecordList(@Query("uid") String uid, @Query("page") String page, @Query("pageSize") String pageSize, @Query("time") String time);


        /**
         * 家族排行榜
         *
         * @param type     查询的时间段
         * @param page     页码
         * @param pageSize 每页的数据
         * @return
         */
        @GET("/family/charm/rank")
        Single<ServiceResult<RespFamilyRankList>> loadFamilyRankingList(@Query("type") int type, @Query("page") String page,
                                                                        @Query("pageSize") String pageSize);

    }

    /**
     * The holder class is initialised on the first call, and JVM class-initialisation locking
     * makes the instance get created exactly once, even across threads.
     */
    public static FamilyModel Instance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static FamilyModel instance = new FamilyModel();
    }

    /**
     * The order of steps matters. api must exist before registerFamilyEvent, because its listener
     * calls updateMyFamily, which sends requests through api. CoreManager2 registration hooks up
     * the CoreEvent-annotated onLogin and onLogout.
     */
    private FamilyModel() {
        api = ServiceFactory.create(Api.class);

        CoreManager2.register(this);
        registerFamilyEvent();
    }



    /**
     * Null before the first successful updateMyFamily, after logout, or when the server reports no
     * family.
     */
    public FamilyInfo getMyFamily() {
        return myFamily;
    }

    /**
     * Posts a FamilyUpdateEvent on every call, even when the value is null or unchanged, so
     * listeners must handle a null familyInfo.
     */
    public void setMyFamily(FamilyInfo myFamily) {
        this.myFamily = myFamily;
        // 发送通知更新我的家族信息
        EventBus.post(new FamilyUpdateEvent(this.myFamily));
    }

    public FamilyInfo getOtherFamily() {
        return otherFamily;
    }

    /**
     * Stores the family being viewed. It also makes that family myFamily when it is the user's
     * own. Example: myFamily id "100" and viewing "100" replaces myFamily; viewing "200" with
     * enterStatus 0 leaves myFamily alone.
     */
    public void setOtherFamily(FamilyInfo otherFamily) {
        this.otherFamily = otherFamily;
        // A null clears only otherFamily; myFamily keeps its value.
        if (otherFamily == null) {
            return;
        }
        // id相等说明查看是自己家族,或者加入了家族自己家族的id和当前家族一致
        if ((myFamily != null && myFamily.getFamilyId().equals(otherFamily.getFamilyId())) ||
                otherFamily.getEnterStatus() == 1) {
            // Assigns the field directly, so unlike setMyFamily no FamilyUpdateEvent is posted.
            myFamily = this.otherFamily;
        }
    }

    /**
     * Filled by either loadFamilyCustomServiceInfo overload; logout does not clear it.
     */
    public FamilyCustomServiceInfo getCustomServiceInfo() {
        return customServiceInfo;
    }

    public void setCustomServiceInfo(FamilyCustomServiceInfo customServiceInfo) {
        this.customServiceInfo = customServiceInfo;
    }


    /**
     * 登录成后监听
     */
    @CoreEvent(clientType = IAuthClient.class)
    public void onLogin(AccountInfo accountInfo) {
        // Refreshes the user's family, and requests customer-service info only when none is
        // cached. The empty subscribe() starts that request and ignores its outcome, relying on
        // the overload's caching.
        Logger.i("FamilyModel", "用户登录成功后....");

        // 更新家族信息
        updateMyFamily();

        // 更新客服
        if (getCustomServiceInfo() == null)
            loadFamilyCustomServiceInfo().subscribe();
    }

    /**
     * 登出成功后监听
     */
    @CoreEvent(clientType = IAuthClient.class)
    public void onLogout() {
        // Clears myFamily through the setter so a FamilyUpdateEvent carrying null goes out;
        // otherFamily and customServiceInfo stay cached.
        Logger.i("FamilyModel", "用户登出成功后....");

        // 更新家族信息
        setMyFamily(null);
    }

    private void registerFamilyEvent() {
        mCompositeDisposable = new CompositeDisposable();
        // Every event type reaches this listener, including values outside the constants, and each
        // one triggers updateMyFamily.
        EventBus.subscribe(FamilyMineEvent.class, mCompositeDisposable, new Consumer<FamilyMineEvent>() {
            @Override
            public void accept(FamilyMineEvent event) throws Exception {
                // 更新我的家族
                updateMyFamily();

                // 需要更新家族资金的
                if (event.getType() == FamilyMineEvent.FAMILY_CURRENCY_TRADE    || event.getType() == FamilyMineEvent.FAMILY_CURRENCY_DONATE
                        || event.getType() == FamilyMineEvent.FAMILY_CURRENCY_SYSTEM_AWARD || event.getType() == FamilyMineEvent.FAMILY_CURRENCY_SYSTEM_DISCOUNT) {
                    // Posted right away, before the updateMyFamily request started above has
                    // finished, so it carries no amount and only signals a change. Example: a
                    // DONATE event (12) triggers both the reload and this post, while a JOINED
                    // event (2) triggers only the reload.
                    EventBus.post(new FamilyCurrencyUpdateEvent());
                }
            }
        });
    }

    /**
     * Fire-and-forget refresh in two requests: the uid lookup gives the family id, then the detail
     * request gives the full record. The result is applied through setMyFamily. Errors end in the
     * empty onError, so a failed request leaves myFamily unchanged and callers get no signal.
     */
    public void updateMyFamily() {
        // 获取当前登录的用户id
        long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        // A uid of 0 or less means no one is logged in; no request is made and myFamily keeps its
        // value.
        if (uid <= 0) return;
        // 是否是我的家族
        loadFamilyIdByUid(String.valueOf(uid)).flatMap(new Function<ServiceResult<FamilyInfo>, SingleSource<FamilyInfo>>() {
            @Override
            public SingleSource<FamilyInfo> apply(ServiceResult<FamilyInfo> serviceResult) throws Exception {
                if (serviceResult.isSuccess()) {
                    // A Single cannot emit null. So when data is null, meaning the user has no
                    // family, an empty FamilyInfo with a null id stands in, and onSuccess clears
                    // myFamily on seeing it.
                    FamilyInfo familyInfo = serviceResult.getData();
                    // 数据为空 表示用户没有家族
                    if (familyInfo == null) {
                        // 发送用户没有家族的数据给下游
                        return Single.just(new FamilyInfo());
                    }
                    // 加载家族详情
                    return loadFamilyHomeInfo(familyInfo.getFamilyId(), String.valueOf(uid))
                            .flatMap(new Function<ServiceResult<FamilyInfo>, SingleSource<? extends FamilyInfo>>() {
                                @Override
                                public SingleSource<? extends FamilyInfo> apply(ServiceResult<FamilyInfo> info) throws Exception {
                                    // A failed detail request becomes an error carrying the server
                                    // message.
                                    if (info.isSuccess()) {
                                        // If the detail data is null, Single.just throws inside
                                        // flatMap, and that also ends in onError.
                                        return Single.just(info.getData());
                                    }
                                    return Single.error(new Throwable(info.getMessage()));
                                }
                            });
                }
                // A failure of the first request takes the same error path.
                return Single.error(new Throwable(serviceResult.getMessage()));
            }
        }).subscribe(new SingleObserver<FamilyInfo>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(FamilyInfo familyInfo) {
                if (familyInfo.getFamilyId() != null) {
                    // 只有已入驻家族才设置为我的家族
                    if (familyInfo.getEnterStatus() == 1) {
                        setMyFamily(familyInfo);
                    }
                } else {
                    setMyFamily(null);
                }
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * 加载客服数据
     */
    public Single<FamilyCustomServiceInfo> loadFamilyCustomServiceInfo() {
        // Returns the cache when present, with no request. Otherwise it requests by the current
        // uid, and fails at once when no one is logged in.
        if (customServiceInfo != null)
            return Single.just(customServiceInfo);

        long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        if (uid <= 0) return Single.error(new Throwable("找不到uid"));
        return loadFamilyCustomServiceInfo(String.valueOf(uid))
                .flatMap(new Function<ServiceResult<FamilyCustomServiceInfo>, SingleSource<FamilyCustomServiceInfo>>() {
                    @Override
                    public SingleSource<FamilyCustomServiceInfo> apply(ServiceResult<FamilyCustomServiceInfo> serviceResult) throws Exception {
                        // On success the data is stored twice: by the overload's doOnSuccess and
                        // by this setter. If the data is null, Single.just throws inside flatMap,
                        // so the caller gets an error and the cache stays null.
                        if (serviceResult.isSuccess()) {
                            FamilyCustomServiceInfo customServiceInfo = serviceResult.getData();
                            FamilyModel.this.setCustomServiceInfo(customServiceInfo);
                            // Returns the field just set, which is the same object as the local
                            // variable.
                            return Single.just(FamilyModel.this.customServiceInfo);
                        }
                        return Single.error(new Throwable(serviceResult.getMessage()));
                    }
                });
    }


    /**
     * 是否首次进入家族
     */
    public boolean isFirstInFamily() {
        // Defaults to true when nothing is stored, so this reports true until
        // setFirstInFamily(false) writes the key.
        return (boolean) SharedPreferenceUtils.get(share_pref_is_first_in_family, new Boolean(true));
    }


    /**
     * 设置是否首次进入家族
     */
    public void setFirstInFamily(boolean flag) {
        // Written under the same key that isFirstInFamily reads.
        SharedPreferenceUtils.put(share_pref_is_first_in_family, new Boolean(flag));
    }

    /**
     * 刷新家族的资金，请求接口拿
     *
     * @param family
     */
    public Single<FamilyInfo> refreshFamilyCurrencyAmount(long family) {
        // The argument goes to loadFamilyBill, which sends it as the uid query parameter. On
        // success the total amount is written into the cached myFamily object in place, and that
        // same object is emitted. No FamilyUpdateEvent is posted.
        return loadFamilyBill(String.valueOf(family)).flatMap(new Function<ServiceResult<FamilyMoneyManagementInfo>, SingleSource<FamilyInfo>>() {
            @Override
            public SingleSource<FamilyInfo> apply(ServiceResult<FamilyMoneyManagementInfo> info) throws Exception {
                if (info.isSuccess()) {
                    FamilyMoneyManagementInfo familyMoneyManagementInfo = info.getData();
                    // Without a cached family, the fetched total is dropped and the Single fails
                    // with an error.
                    if (myFamily != null) {
                        // 设置下总资金
                        myFamily.setFamilyMoney(familyMoneyManagementInfo.getTotalAmount());
                        // Instance() is this same singleton, so this emits the myFamily just
                        // updated.
                        return Single.just(FamilyModel.Instance().getMyFamily());
                    } else {
                        return Single.error(new Throwable("没有家族."));
                    }
                }

                return Single.error(new Throwable(info.getMessage()));
            }
        });
    }

    /**
     * The wrappers from here on only build the request chain from api and Transformer. Nothing is
     * cached except in the custom-service overload.
     */
    public Single<ServiceResult<FamilyPlazaInfo>> loadFamilyPlaza(String uid) {
        return api.loadFamilyPlaza(uid)
                .compose(new Transformer());
    }

    /**
     * Stores getData() on every emitted result without checking isSuccess, so whatever the
     * response holds replaces the cache, null included.
     */
    public Single<ServiceResult<FamilyCustomServiceInfo>> loadFamilyCustomServiceInfo(String uid) {
        return api.loadFamilyCustomServiceInfo(uid)
                .compose(new Transformer())
                .doOnSuccess(new Consumer<ServiceResult<FamilyCustomServiceInfo>>() {
                    @Override
                    public void accept(ServiceResult<FamilyCustomServiceInfo> serviceResult) throws Exception {
                        customServiceInfo = serviceResult.getData();
                    }
                });
    }

    /**
     * Page size is fixed at 10, and both values go out as text; page 2 becomes "2".
     */
    public Single<ServiceResult<RespFamily>> searchFamilyInfos(String uid, String key, int page) {
        return api.searchFamilyInfos(uid, key, String.valueOf(page), String.valueOf(10))
                .compose(new Transformer());
    }

    /**
     * Same fixed page size of 10 as the search.
     */
    public Single<ServiceResult<RespFamily>> loadFamilyInfoList(String uid, int page) {
        return api.loadFamilyInfoList(uid, String.valueOf(page), String.valueOf(10))
                .compose(new Transformer());
    }

    /**
     * 家族信息
     *
     * @param uid      id
     * @param familyId 家族id
     * @return
     */
    public Single<ServiceResult<FamilyInfo>> loadFamilyHomeInfo(String familyId, String uid) {
        // Takes familyId first, then uid, matching the Api method; updateMyFamily calls it in that
        // order.
        return api.loadFamilyHomeInfo(familyId, uid)
                .compose(new Transformer());
    }

    /**
     * 申请加入家族
     *
     * @param familyId 家族id
     * @param uid      申请人id
     * @return
     */
    public Single<ServiceResult<Void>> applyJoinFamily(String familyId, String uid, String content) {
        // The only request here sent as a form-encoded body.
        return api.applyJoinFamily(familyId, uid, content)
                .compose(new Transformer());
    }

    /**
     * 退出家族
     *
     * @param familyId
     * @param uid
     */
    public Single<ServiceResult<String>> applyExitFamily(String familyId, String uid) {
        // Leaves the cached myFamily unchanged; it changes only through updateMyFamily or the
        // setters.
        return api.exitFamily(familyId, uid)
                .compose(new Transformer());
    }

    /**
     * 踢出家族
     *
     * @param uid      当前用户id
     * @param targetId 目标id
     * @return
     */
    public Single<ServiceResult<String>> kickOutFamily(String uid, String targetId) {
        // Sends no family id, only the acting uid and the target.
        return api.kickOutFamily(uid, targetId)
                .compose(new Transformer());
    }

    /**
     * 修改家族信息
     *
     * @param uid        用户id
     * @param familyId   家族id
     * @param familyName 家族名称
     * @param inputFile  头像
     * @param verifyType 加入验证方式
     * @return
     */
    public Single<ServiceResult<FamilyInfo>> modifyFamilyInfo(String uid, String familyId, String familyName, String inputFile, String verifyType) {
        // The updated FamilyInfo in the response is not stored in myFamily.
        return api.modifyFamilyInfo(uid, familyId, familyName, inputFile, verifyType)
                .compose(new Transformer());
    }


    /**
     * 家族账单
     *
     * @param uid id
     * @return
     */
    public Single<ServiceResult<FamilyMoneyManagementInfo>> loadFamilyBill(String uid) {
        // Also the first step of refreshFamilyCurrencyAmount.
        return api.loadFamilyBill(uid)
                .compose(new Transformer());
    }


    /**
     * 成员列表
     *
     * @param uid      id
     * @param familyId 家族id
     * @return
     */
    public Single<ServiceResult<RespFamilymember>> loadFamilyMemberList(String uid, String familyId, String page, String pageSize) {
        // page and pageSize are passed as given, already as strings.
        return api.loadFamilyMemberList(uid, familyId, page, pageSize)
                .compose(new Transformer());
    }

    /**
     * 搜索
     *
     * @param uid
     * @param familyId
     * @param page
     * @param pageSize
     * @return
     */
    public Single<ServiceResult<RespFamilymember>> searchFamilyMemberList(String uid, String familyId, String page, String pageSize, String key) {
        // Like loadFamilyMemberList, with the search key sent as well.
        return api.searchFamilyMemberList(uid, familyId, page, pageSize, key)
                .compose(new Transformer());
    }


    /**
     * 加入家族群聊
     *
     * @param chatId  im id
     * @param uid     id
     * @param message 信息
     * @return
     */
    public Single<ServiceResult<String>> joinFamilyGroup(String chatId, String uid, String message) {
        // Sends all three values as query parameters on a POST.
        return api.joinFamilyGroup(chatId, uid, message)
                .compose(new Transformer());
    }

    /**
     * 转账给其他人
     *
     * @param uid      id
     * @param targetId 目标的id
     * @param amount   数量
     */
    public Single<ServiceResult<String>> transferCurrency(String uid, String targetId, double amount) {
        // Does not update the cached funds; refreshFamilyCurrencyAmount does that.
        return api.transferCurrency(uid, targetId, amount)
                .compose(new Transformer());
    }

    /**
     * 贡献家族币
     *
     * @param uid
     * @param amount
     */
    public Single<ServiceResult<String>> contributeCurrency(String uid, double amount) {
        // Like transferCurrency, this leaves myFamily's funds untouched.
        return api.contributeCurrency(uid, amount)
                .compose(new Transformer());
    }

    /**
     * 获取未入驻成员
     * @param uid
     * @param tid
     * @param key
     * @param page
     * @param pageSize
     * @return
     */
    public Single<ServiceResult<RespFamilymember>>  getNotInTeamMember(String uid, String tid, String key, int page, int pageSize) {
        // page and pageSize are ints here, unlike the string-typed member list methods.
        return api.getNotInTeamMember(uid, tid, key, page, pageSize)
                .compose(new Transformer());
    }

    /**
     * 邀请某人家族入驻
     * @param uid
     * @param targetId
     * @return
     */
    public Single<ServiceResult<Void>>  inviteIntoFamily(String uid, String targetId) {
        // Sends only the inviter and the target, with no family id.
        return api.inviteIntoFamily(uid, targetId)
                .compose(new Transformer());
    }

    /**
     * 处理家族邀请
     *
     * @param uid
     * @param inviteId
     * @param type
     * @return
     */
    public Single<ServiceResult<Void>>  inviteIntoFamilyAccept(String uid, String inviteId, int type) {
        // type is passed to the server unchanged.
        return api.inviteIntoFamilyAccept(uid, inviteId, type)
                .compose(new Transformer());
    }

    /**
     * 根据家族id获取家族信息
     *
     * @param familyId
     * @return
     */
    public Single<ServiceResult<FamilyInfo>> loadFamilySimpleInfo(String familyId) {
        // Needs no uid, unlike loadFamilyHomeInfo.
        return api.loadFamilySimpleInfo(familyId)
                .compose(new Transformer());
    }


    /**
     * 获取用户家族信息
     *
     * @param uid
     * @return
     */
    private Single<ServiceResult<FamilyInfo>> loadFamilyIdByUid(String uid) {
        // Private because only updateMyFamily uses it, as the first of its two requests. It
        // returns a whole FamilyInfo, of which only the family id is read.
        return api.loadFamilyIdByUid(uid)
                .compose(new Transformer());
    }

    /**
     * 获取家族游戏档列表
     *
     * @param uid
     * @param familyId
     * @param page
     * @param pageSize
     */
    public Single<ServiceResult<RespFamilyGameList>> loadFamilyGameList(String uid, String familyId, int page, int pageSize) {
        // page and pageSize go out as ints.
        return api.loadFamilyGameList(uid, familyId, page, pageSize)
                .compose(new Transformer());
    }


    /**
     * 获取成员资金记录列表
     *
     * @param uid
     * @param page
     * @param pageSize
     * @param time
     * @return
     */
    public Single<ServiceResult<TradeMoneyRecord>>  loadFamilyMemberBillRecordList(String uid, String page, String pageSize, String time) {
        // All four values are passed through as strings unchanged.
        return api.loadFamilyMemberBillRecordList(uid, page, pageSize, time)
                .compose(new Transformer());
    }

    /**
     * 家族排行榜
     *
     * @param type     查询的时间段
     * @param page     页码
     * @param pageSize 每页的数据
     * @return
     */
    public Single<ServiceResult<RespFamilyRankList>> loadFamilyRankingList(int type, String page, String pageSize) {
        // Sends no uid; type selects the time period, per the Api declaration.
        return api.loadFamilyRankingList(type, page, pageSize)
                .compose(new Transformer());
    }

}
