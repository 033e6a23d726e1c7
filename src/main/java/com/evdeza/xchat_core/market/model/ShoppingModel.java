/*
 * Client for the decoration store and pod endpoints. It covers listing decorations by classify,
 * listing owned items, buying, wearing and unwearing items, bill history, pod info, and exchanging
 * pods for gifts. Every public method forwards its arguments to Api and applies the same
 * threading: the request runs on io and the result arrives on the main thread. Wearing and
 * unwearing share the ornaments/use endpoint and differ only in type, 0 or 1. One overload of
 * useDecoration reads the current uid itself and unwraps the ServiceResult into a bare UserInfo,
 * turning a failed or empty response into an error.
 */
package com.evdeza.xchat_core.market.model;

import com.evdeza.papa.libcommon.net.http.ServiceFactory;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.market.bean.Decoration;
import com.evdeza.xchat_core.market.bean.DecorationBill;
import com.evdeza.xchat_core.market.bean.PodGift;
import com.evdeza.xchat_core.market.bean.PodInfo;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Function;
import io.reactivex.Single;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class ShoppingModel {

    /**
     * These paths have no leading slash, so Retrofit resolves them relative to the base URL's
     * path, unlike SearchModel's absolute paths.
     */
    interface Api {
        @GET("ornaments/list")
        Single<ServiceResult<List<Decoration>>> getDecorationList(
                @Query("uid") String uid,
                @Query("classify") int classify
        );

        @GET("gift/beans/list")
        Single<ServiceResult<List<PodGift>>> getPodGiftList();

        @GET("ornaments/my")
        Single<ServiceResult<List<Decoration>>> getMyDecorationList(
                @Query("uid") String uid,
                @Query("user") String user,
                @Query("classify") int classify
        );

        /**
         * Even as a POST, every value travels as a query parameter and no request body is sent.
         */
        @POST("ornaments/pay")
        Single<ServiceResult<String>> payForDecoration(
                @Query("uid") long uid,
                @Query("targetUid") long targetUid,
                @Query("ornamentsId") long ornamentsId,
                @Query("roomUid") long roomUid,
                @Query("type") int type
        );

        /**
         * The Java parameter titleId is sent under the query name "id".
         */
        @POST("ornaments/use")
        Single<ServiceResult<UserInfo>> changeDecorationState(
                @Query("uid") long uid,
                @Query("id") long titleId,
                @Query("type") int type
        );

        /**
         * recordType goes out as "type" and pageNum keeps its own name.
         */
        @GET("ornaments/bill")
        Single<ServiceResult<List<DecorationBill>>> requestDecorationBills(
                @Query("uid") long uid,
                @Query("type") int recordType,
                @Query("page") int page,
                @Query("pageNum") int pageNum
        );

        @GET("game/hat/findTradingGoods")
        Single<ServiceResult<PodInfo>> requestPodsInfo(
                @Query("uid") long uid);

        @POST("gift/pod/buy")
        Single<ServiceResult<String>> exchangePodGift(@Query("uid") long uid,
                                                 @Query("giftId") int giftId,
                                                 @Query("giftNum") int giftNum);
    }

    /**
     * Created once per ShoppingModel instance, so each presenter holding its own model also holds
     * its own client.
     */
    private Api api = ServiceFactory.create(Api.class);

    public Single<ServiceResult<List<Decoration>>> getDecorationList(String uid, int classify) {
        return api.getDecorationList(uid, classify)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Single<ServiceResult<List<PodGift>>> getPodGiftList(){
        return api.getPodGiftList()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Single<ServiceResult<List<Decoration>>> getMyDecorationList(String uid, String user, int classify) {
        return api.getMyDecorationList(uid, user, classify)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 装饰购买接口
     *
     * @param uid          谁购买
     * @param targetUid    为谁购买
     * @param ornamentsId  装饰id
     * @param roomUid      房间ID
     * @param payBackEvent 下单类型
     */
    public Single<ServiceResult<String>> payForDecoration(long uid, long targetUid, long ornamentsId, long roomUid, int payBackEvent) {
        // payBackEvent is sent as the "type" query parameter.
        return api.payForDecoration(uid, targetUid, ornamentsId, roomUid, payBackEvent)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 使用(穿戴)已购装饰
     *
     * @param uid 谁使用
     * @param id  装饰id
     */
    public Single<ServiceResult<UserInfo>> useDecoration(long uid, long id) {
        // Type 0 marks use; cancelUseDecoration sends 1 to the same endpoint.
        return api.changeDecorationState(uid, id, 0)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 使用(穿戴)已购装饰
     *
     * @param id 装饰id
     */
    public Single<UserInfo> useDecoration(long id) {
        // The uid is read when this method is called, not when the Single is subscribed.
        return api.changeDecorationState(CoreManager2.getCore(IAuthCore.class).getCurrentUid(), id, 0)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap((Function<ServiceResult<UserInfo>, SingleSource<? extends UserInfo>>) res -> {
                    // A failed result becomes an error with the server's message, a null response or
                    // missing data one with a fixed text; otherwise getData() is emitted.
                    if (res != null && !res.isSuccess()) {
                        return Single.error(new Exception(res.getErrorMessage()));
                    }
                    if (res == null || res.getData() == null) {
                        return Single.error(new Exception("服务器返回的userInfo字段为空"));
                    }
                    return Single.just(res.getData());
                });
    }


    /**
     * 取消使用已购装饰
     *
     * @param uid 谁使用
     * @param id  装饰id
     */
    public Single<ServiceResult<UserInfo>> cancelUseDecoration(long uid, long id) {
        // Same endpoint as useDecoration, with type 1.
        return api.changeDecorationState(uid, id, 1)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 请求装饰账单记录
     *
     * @param uid        谁请求
     * @param recordType 请求记录类型
     * @param page       当前页
     * @param pageNum    每页 size
     */
    public Single<ServiceResult<List<DecorationBill>>> requestDecorationBills(long uid, int recordType, int page, int pageNum) {
        return api.requestDecorationBills(uid, recordType, page, pageNum)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 我的小铺
     *
     * @return PodInfo
     */
    public Single<ServiceResult<PodInfo>> requestPodsInfo(long uid) {
        return api.requestPodsInfo(uid)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Pod 兑换礼物
     *
     * @param uid     谁兑换
     * @param giftId  礼物id
     * @param giftNum 礼物数目
     */
    public Single<ServiceResult<String>> exchangePodGift(long uid, int giftId, int giftNum) {
        // giftId and giftNum are int here, while uid is long.
        return api.exchangePodGift(uid, giftId, giftNum)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
