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

import io.reactivex.ac;
import io.reactivex.android.b.a;
import io.reactivex.b.h;
import io.reactivex.y;

import java.util.List;

import retrofit2.a.f;
import retrofit2.a.o;
import retrofit2.a.t;

public class ShoppingModel {

    interface Api {
        /**
         * Paths here have no leading slash, so they resolve against the base URL's path; a leading
         * slash would resolve from the host root instead.
         */
        @f(a = "ornaments/list")
        y<ServiceResult<List<Decoration>>> getDecorationList(
                @t(a = "uid") String uid,
                @t(a = "classify") int classify
        );

        @f(a = "gift/beans/list")
        y<ServiceResult<List<PodGift>>> getPodGiftList();

        @f(a = "ornaments/my")
        y<ServiceResult<List<Decoration>>> getMyDecorationList(
                @t(a = "uid") String uid,
                @t(a = "user") String user,
                @t(a = "classify") int classify
        );

        @o(a = "ornaments/pay")
        y<ServiceResult<String>> payForDecoration(
                @t(a = "uid") long uid,
                @t(a = "targetUid") long targetUid,
                @t(a = "ornamentsId") long ornamentsId,
                @t(a = "roomUid") long roomUid,
                @t(a = "type") int type
        );

        /**
         * type 0 puts a decoration on and 1 takes it off, as useDecoration and cancelUseDecoration
         * send; titleId goes out as "id".
         */
        @o(a = "ornaments/use")
        y<ServiceResult<UserInfo>> changeDecorationState(
                @t(a = "uid") long uid,
                @t(a = "id") long titleId,
                @t(a = "type") int type
        );

        /**
         * recordType is sent as "type"; pageNum is the page size.
         */
        @f(a = "ornaments/bill")
        y<ServiceResult<List<DecorationBill>>> requestDecorationBills(
                @t(a = "uid") long uid,
                @t(a = "type") int recordType,
                @t(a = "page") int page,
                @t(a = "pageNum") int pageNum
        );

        @f(a = "game/hat/findTradingGoods")
        y<ServiceResult<PodInfo>> requestPodsInfo(
                @t(a = "uid") long uid);

        @o(a = "gift/pod/buy")
        y<ServiceResult<String>> exchangePodGift(@t(a = "uid") long uid,
                                                 @t(a = "giftId") int giftId,
                                                 @t(a = "giftNum") int giftNum);
    }

    private Api api = ServiceFactory.create(Api.class);

    /**
     * classify 1 lists cars and 2 lists headwear.
     */
    public y<ServiceResult<List<Decoration>>> getDecorationList(String uid, int classify) {
        return api.getDecorationList(uid, classify)
                .b(io.reactivex.e.a.b())
                .c(io.reactivex.e.a.b())
                .a(a.a());
    }

    public y<ServiceResult<List<PodGift>>> getPodGiftList(){
        return api.getPodGiftList()
                .b(io.reactivex.e.a.b())
                .c(io.reactivex.e.a.b())
                .a(a.a());
    }

    /**
     * uid is the requester and user is whose items are listed; the presenters pass the current uid
     * for both.
     */
    public y<ServiceResult<List<Decoration>>> getMyDecorationList(String uid, String user, int classify) {
        return api.getMyDecorationList(uid, user, classify)
                .b(io.reactivex.e.a.b())
                .c(io.reactivex.e.a.b())
                .a(a.a());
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
    public y<ServiceResult<String>> payForDecoration(long uid, long targetUid, long ornamentsId, long roomUid, int payBackEvent) {
        // payBackEvent goes out as the "type" query value.
        return api.payForDecoration(uid, targetUid, ornamentsId, roomUid, payBackEvent)
                .b(io.reactivex.e.a.b())
                .c(io.reactivex.e.a.b())
                .a(a.a());
    }

    /**
     * 使用(穿戴)已购装饰
     *
     * @param uid 谁使用
     * @param id  装饰id
     */
    public y<ServiceResult<UserInfo>> useDecoration(long uid, long id) {
        // type 0 means use.
        return api.changeDecorationState(uid, id, 0)
                .b(io.reactivex.e.a.b())
                .c(io.reactivex.e.a.b())
                .a(a.a());
    }

    /**
     * 使用(穿戴)已购装饰
     *
     * @param id 装饰id
     */
    public y<UserInfo> useDecoration(long id) {
        // Reads the signed-in uid at call time, then unwraps the result so subscribers get the
        // UserInfo itself.
        return api.changeDecorationState(CoreManager2.getCore(IAuthCore.class).getCurrentUid(), id, 0)
                .b(io.reactivex.e.a.b())
                .c(io.reactivex.e.a.b())
                .a(a.a())
                .a((h<ServiceResult<UserInfo>, ac<? extends UserInfo>>) res -> {
                    // Only a null response becomes an error; otherwise getData() is emitted.
                    if (res == null) {
                        return y.a(new Exception("服务器返回的userInfo字段为空"));
                    }
                    return y.a(res.getData());
                });
    }


    /**
     * 取消使用已购装饰
     *
     * @param uid 谁使用
     * @param id  装饰id
     */
    public y<ServiceResult<UserInfo>> cancelUseDecoration(long uid, long id) {
        // type 1 means cancel use.
        return api.changeDecorationState(uid, id, 1)
                .b(io.reactivex.e.a.b())
                .c(io.reactivex.e.a.b())
                .a(a.a());
    }

    /**
     * 请求装饰账单记录
     *
     * @param uid        谁请求
     * @param recordType 请求记录类型
     * @param page       当前页
     * @param pageNum    每页 size
     */
    public y<ServiceResult<List<DecorationBill>>> requestDecorationBills(long uid, int recordType, int page, int pageNum) {
        // page is the current page and pageNum is the page size.
        return api.requestDecorationBills(uid, recordType, page, pageNum)
                .b(io.reactivex.e.a.b())
                .c(io.reactivex.e.a.b())
                .a(a.a());
    }

    /**
     * 我的小铺
     *
     * @return PodInfo
     */
    public y<ServiceResult<PodInfo>> requestPodsInfo(long uid) {
        // Returns the shop info for uid as the server reports it.
        return api.requestPodsInfo(uid)
                .b(io.reactivex.e.a.b())
                .c(io.reactivex.e.a.b())
                .a(a.a());
    }

    /**
     * Pod 兑换礼物
     *
     * @param uid     谁兑换
     * @param giftId  礼物id
     * @param giftNum 礼物数目
     */
    public y<ServiceResult<String>> exchangePodGift(long uid, int giftId, int giftNum) {
        // giftId and giftNum are forwarded unchanged.
        return api.exchangePodGift(uid, giftId, giftNum)
                .b(io.reactivex.e.a.b())
                .c(io.reactivex.e.a.b())
                .a(a.a());
    }
}
