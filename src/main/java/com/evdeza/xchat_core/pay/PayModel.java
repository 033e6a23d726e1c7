/*
 * Wraps the wallet, charge, redeem-code, exchange and bill endpoints of one Retrofit interface
 * behind a lazily created singleton. Each public method turns its numbers into strings, adds the
 * current uid and ticket read from IAuthCore at call time, and returns the Retrofit Single
 * unchanged, so nothing is sent until the caller subscribes. changeBaseUrl rebuilds the Api after
 * the base class's own handling, so later calls use whatever ServiceFactory builds then.
 * PayCoreImpl uses the wallet, charge, redeem and exchange calls. The four bill calls page through
 * history at BILL_PAGE_SIZE rows per page.
 */
package com.evdeza.xchat_core.pay;

import com.evdeza.papa.libcommon.net.http.ServiceFactory;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.manager.BaseMvpModel;
import com.evdeza.xchat_core.pay.bean.BillItem;
import com.evdeza.xchat_core.pay.bean.ChargeBean;
import com.evdeza.xchat_core.pay.bean.OrderInfo;
import com.evdeza.xchat_core.pay.bean.WalletInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import java.util.List;

import io.reactivex.Single;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 钱包、充值、兑换和账单的网络请求。返回的 Single 没有指定线程，由调用方 compose
 * （{@link com.evdeza.xchat_core.utils.net.RxHelper}）。uid 和 ticket 在调用时从 IAuthCore 取。
 */
public class PayModel extends BaseMvpModel {

    /**
     * 账单每页条数
     */
    public static final int BILL_PAGE_SIZE = 20;

    /**
     * volatile pairs with the double-checked locking in get(), so another thread cannot see a
     * partly built instance.
     */
    private static volatile PayModel model;
    /**
     * Not final because changeBaseUrl replaces it. A Single built before the swap keeps the Api it
     * came from.
     */
    private Api api;

    private PayModel() {
        api = ServiceFactory.create(Api.class);
    }

    /**
     * The first check skips locking once the instance exists. The second, inside the lock, stops
     * two threads that both saw null from each building an instance.
     */
    public static PayModel get() {
        if (model == null) {
            synchronized (PayModel.class) {
                if (model == null) {
                    model = new PayModel();
                }
            }
        }
        return model;
    }

    @Override
    public void changeBaseUrl() {
        super.changeBaseUrl();
        // The Api is otherwise made only once, in the constructor, so without this line later
        // calls would keep the Api from before the change.
        api = ServiceFactory.create(Api.class);
    }

    /**
     * Read on every call, so each request carries the account signed in at that moment.
     */
    private static String uid() {
        return String.valueOf(CoreManager2.getCore(IAuthCore.class).getCurrentUid());
    }

    /**
     * Read fresh for every request, including getWalletInfo, which is the one call whose uid comes
     * from the caller.
     */
    private static String ticket() {
        return CoreManager2.getCore(IAuthCore.class).getTicket();
    }

    public Single<ServiceResult<WalletInfo>> getWalletInfo(long uid) {
        // The uid from the caller is sent as given, so a wallet of any user can be asked for with
        // the current ticket.
        return api.getWalletInfo(String.valueOf(uid), ticket());
    }

    public Single<ServiceResult<List<ChargeBean>>> getChargeList(int channelType) {
        // The only call with no uid or ticket. channelType goes as a string, e.g. 1 becomes "1".
        return api.getChargeList(String.valueOf(channelType));
    }

    public Single<ServiceResult<OrderInfo>> requestCharge(String chargeProdId, String payChannel) {
        // payChannel is sent unchanged, so it must be one of the ChargeType.type values the server
        // knows.
        return api.requestCharge(uid(), chargeProdId, payChannel, ticket());
    }

    /**
     * 订单还没支付时服务器答 code 202（不是成功），data 仍是订单
     */
    public Single<ServiceResult<OrderInfo>> getChargeResult(String orderId) {
        return api.getChargeResult(uid(), orderId, ticket());
    }

    /**
     * 成功时 data 为到账的金币数
     */
    public Single<ServiceResult<Integer>> requestCDKeyCharge(String code) {
        return api.requestCDKeyCharge(uid(), code, ticket());
    }

    public Single<ServiceResult<WalletInfo>> exchangeGold(int diamondNum, String payPwd) {
        // diamondNum is sent as a decimal string, e.g. 30 becomes "30", and the password exactly
        // as the caller supplied it.
        return api.exchangeGold(uid(), String.valueOf(diamondNum), payPwd, ticket());
    }

    /**
     * 收礼记录，page 从 1 开始，新的在前
     */
    public Single<ServiceResult<List<BillItem>>> getGiftIncomeBills(int page) {
        // page and the fixed BILL_PAGE_SIZE both go as strings, e.g. page 2 with pageSize "20".
        return api.getGiftIncomeBills(uid(), String.valueOf(page), String.valueOf(BILL_PAGE_SIZE), ticket());
    }

    /**
     * 送礼记录
     */
    public Single<ServiceResult<List<BillItem>>> getGiftExpendBills(int page) {
        // Same paging and parameters as getGiftIncomeBills.
        return api.getGiftExpendBills(uid(), String.valueOf(page), String.valueOf(BILL_PAGE_SIZE), ticket());
    }

    /**
     * 提现记录
     */
    public Single<ServiceResult<List<BillItem>>> getWithdrawBills(int page) {
        // Same paging and parameters as getGiftIncomeBills.
        return api.getWithdrawBills(uid(), String.valueOf(page), String.valueOf(BILL_PAGE_SIZE), ticket());
    }

    /**
     * 充值记录（含未支付的订单）
     */
    public Single<ServiceResult<List<BillItem>>> getChargeBills(int page) {
        // Same paging and parameters as getGiftIncomeBills.
        return api.getChargeBills(uid(), String.valueOf(page), String.valueOf(BILL_PAGE_SIZE), ticket());
    }

    interface Api {

        /**
         * 钱包
         */
        @GET("purse/query")
        Single<ServiceResult<WalletInfo>> getWalletInfo(@Query("uid") String uid,
                                                        @Query("ticket") String ticket);

        /**
         * 充值档位
         */
        @GET("chargeprod/list")
        Single<ServiceResult<List<ChargeBean>>> getChargeList(@Query("channelType") String channelType);

        /**
         * 下单
         */
        @POST("charge/apply")
        Single<ServiceResult<OrderInfo>> requestCharge(@Query("uid") String uid,
                                                       @Query("chargeProdId") String chargeProdId,
                                                       @Query("payChannel") String payChannel,
                                                       @Query("ticket") String ticket);

        /**
         * 订单支付结果
         */
        @GET("charge/result")
        Single<ServiceResult<OrderInfo>> getChargeResult(@Query("uid") String uid,
                                                         @Query("orderId") String orderId,
                                                         @Query("ticket") String ticket);

        /**
         * 兑换码充值
         */
        @POST("redeemcode/use")
        Single<ServiceResult<Integer>> requestCDKeyCharge(@Query("uid") String uid,
                                                          @Query("code") String code,
                                                          @Query("ticket") String ticket);

        /**
         * 钻石兑换金币
         */
        @POST("change/gold")
        Single<ServiceResult<WalletInfo>> exchangeGold(@Query("uid") String uid,
                                                       @Query("diamondNum") String diamondNum,
                                                       @Query("paymentPwd") String paymentPwd,
                                                       @Query("ticket") String ticket);

        /**
         * The four bill endpoints share one signature: uid, page, pageSize and ticket, all
         * strings.
         */
        @GET("billrecord/gift/income")
        Single<ServiceResult<List<BillItem>>> getGiftIncomeBills(@Query("uid") String uid,
                                                                 @Query("page") String page,
                                                                 @Query("pageSize") String pageSize,
                                                                 @Query("ticket") String ticket);

        @GET("billrecord/gift/expend")
        Single<ServiceResult<List<BillItem>>> getGiftExpendBills(@Query("uid") String uid,
                                                                 @Query("page") String page,
                                                                 @Query("pageSize") String pageSize,
                                                                 @Query("ticket") String ticket);

        @GET("billrecord/withdraw")
        Single<ServiceResult<List<BillItem>>> getWithdrawBills(@Query("uid") String uid,
                                                               @Query("page") String page,
                                                               @Query("pageSize") String pageSize,
                                                               @Query("ticket") String ticket);

        @GET("billrecord/charge")
        Single<ServiceResult<List<BillItem>>> getChargeBills(@Query("uid") String uid,
                                                             @Query("page") String page,
                                                             @Query("pageSize") String pageSize,
                                                             @Query("ticket") String ticket);
    }
}
