/*
 * Keeps the signed-in user's wallet in memory and turns each pay request into a PayModel call
 * whose result becomes an IPayCoreClient notification. Login triggers a wallet fetch, and logout
 * drops both the wallet and the order start times. Charge results are polled by the caller:
 * requestCharge records when each order was placed, and each requestChargeResult compares that
 * time with CHARGE_TIMEOUT_MS to report pending, success or timeout. Balance changes either patch
 * the cached wallet locally (minusGold, exchangeGold) or fetch it again (refreshWallet after a
 * paid order or a redeemed code).
 */
package com.evdeza.xchat_core.pay;

import com.evdeza.xchat_core.auth.AccountInfo;
import com.evdeza.xchat_core.auth.IAuthClient;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.manager.RoomEvent;
import com.evdeza.xchat_core.pay.bean.ChargeBean;
import com.evdeza.xchat_core.pay.bean.OrderInfo;
import com.evdeza.xchat_core.pay.bean.WalletInfo;
import com.evdeza.xchat_core.utils.net.ErrorConsumer;
import com.evdeza.xchat_core.utils.net.RxHelper;
import com.evdeza.xchat_framework.coremanager.BaseCore;
import com.evdeza.xchat_framework.coremanager.CoreEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * {@link IPayCore} 的实现：请求交给 {@link PayModel}，结果在主线程通知 {@link IPayCoreClient}。
 */
public class PayCoreImpl extends BaseCore implements IPayCore {

    private static final String TAG = "PayCoreImpl";

    /**
     * 服务器表示“订单还没支付”的 code
     */
    public static final int CODE_ORDER_UNPAID = 202;

    /**
     * 下单后最多等这么久（毫秒）；过了仍没支付，查询结果报超时（4），调用方停止查询
     */
    public static final long CHARGE_TIMEOUT_MS = 90 * 1000L;

    /**
     * onGetChargeResult 的状态（3 失败：服务器没有失败的订单，不会出现）
     */
    public static final int CHARGE_PENDING = 1;
    public static final int CHARGE_SUCCESS = 2;
    public static final int CHARGE_TIMEOUT = 4;

    /**
     * Null until the first fetch after login and again after logout. minusGold changes this same
     * object in place, so anyone holding the reference from getCurrentWalletInfo sees the new
     * gold.
     */
    private WalletInfo walletInfo;

    /**
     * 下单成功的订单 → 下单时间（只在主线程读写）
     */
    private final Map<String, Long> orderTimes = new HashMap<>();

    public PayCoreImpl() {
        // 登录后取钱包，登出时清空
        CoreManager2.addClient(this);
    }

    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onLogin(AccountInfo accountInfo) {
        // A null account sends no request, so the wallet stays null until something else fetches
        // or sets it.
        if (accountInfo != null) {
            getWalletInfo(accountInfo.getUid());
        }
    }

    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onLogout() {
        walletInfo = null;
        // Because this is cleared, an order polled after logout restarts its clock from the server
        // createTime or from that poll.
        orderTimes.clear();
    }

    @Override
    public WalletInfo getCurrentWalletInfo() {
        return walletInfo;
    }

    @Override
    public void setCurrentWalletInfo(WalletInfo walletInfo) {
        this.walletInfo = walletInfo;
    }

    /**
     * Read both when a request is made (refreshWallet) and when a wallet response arrives, so each
     * check uses the account signed in at that moment.
     */
    private static long currentUid() {
        return CoreManager2.getCore(IAuthCore.class).getCurrentUid();
    }

    @Override
    public void getWalletInfo(long uid) {
        requestWallet(uid, "onGetWalletInfo");
    }

    /**
     * 取钱包；是当前用户的就记为当前钱包并发房间事件 55（钱包更新），然后以 event 通知
     */
    private void requestWallet(long uid, String event) {
        // A uid of 0 or below sends nothing, so the caller gets no callback at all.
        if (uid <= 0) {
            return;
        }
        PayModel.get().getWalletInfo(uid)
                .compose(RxHelper.singleMainResult())
                .subscribe(info -> {
                    // The comparison uses the uid at response time. A response for another user,
                    // or one arriving after the account changed, is still passed to clients but
                    // does not replace the cached wallet.
                    if (uid == currentUid()) {
                        walletInfo = info;
                        // Also publishes the wallet on the chat room event stream for listeners of
                        // that stream.
                        IMNetEaseManager.get().getChatRoomEventObservable().onNext(new RoomEvent().setEvent(RoomEvent.WALLET_UPDATE).setWalletInfo(info));
                    }
                    // event is onGetWalletInfo for getWalletInfo and onWalletInfoUpdate for
                    // refreshWallet. Failures only log, so neither fires and the cached wallet is
                    // kept.
                    notifyClients(IPayCoreClient.class, event, info);
                }, e -> Logger.e(TAG + " getWalletInfo failed: " + ErrorConsumer.getErrorMessage(e)));
    }

    /**
     * 余额在服务器上变了（兑换码、充值到账）：重新取钱包，通知 onWalletInfoUpdate
     */
    private void refreshWallet() {
        requestWallet(currentUid(), "onWalletInfoUpdate");
    }

    @Override
    public void minusGold(long gold) {
        // With no cached wallet there is nothing to subtract from, so the server balance is
        // fetched instead and clients get onWalletInfoUpdate from that fetch.
        if (walletInfo == null) {
            refreshWallet();
            return;
        }
        // Clamped at zero: goldNum 30 minus a gift of 50 gives max(0, -20) = 0.
        walletInfo.setGoldNum(Math.max(0, walletInfo.getGoldNum() - gold));
        notifyClients(IPayCoreClient.class, "onWalletInfoUpdate", walletInfo);
    }

    @Override
    public void changeGiftKnapMsg(int usedCount) {
        notifyClients(IPayCoreClient.class, "onRecieveGiftKnapMsg", usedCount);
    }

    @Override
    public void getChargeList(int channelType) {
        // Reads the ServiceResult itself, so a non-success answer becomes onGetChargeListFail with
        // the server error message.
        PayModel.get().getChargeList(channelType)
                .compose(RxHelper.handleSchedulers())
                .subscribe(result -> {
                    if (result != null && result.isSuccess()) {
                        List<ChargeBean> list = result.getData();
                        // A successful answer with null data is sent as an empty list, so clients
                        // never get null here.
                        notifyClients(IPayCoreClient.class, "onGetChargeList", list == null ? new ArrayList<ChargeBean>() : list);
                    } else {
                        notifyClients(IPayCoreClient.class, "onGetChargeListFail", errorOf(result));
                    }
                }, e -> notifyClients(IPayCoreClient.class, "onGetChargeListFail", ErrorConsumer.getErrorMessage(e)));
    }

    @Override
    public void requestCharge(String chargeProdId, String payChannel, String type) {
        PayModel.get().requestCharge(chargeProdId, payChannel)
                .compose(RxHelper.singleMainResult())
                .subscribe(orderInfo -> {
                    // An order without an id is still passed to clients but gets no start time.
                    // Polling then falls back to the server createTime or to the first poll.
                    if (orderInfo.getOrderId() != null) {
                        orderTimes.put(orderInfo.getOrderId(), System.currentTimeMillis());
                    }
                    notifyClients(IPayCoreClient.class, "onGetChargeOrOrderInfo", orderInfo, type);
                }, e -> notifyClients(IPayCoreClient.class, "onGetChargeOrOrderInfoFail", ErrorConsumer.getErrorMessage(e)));
    }

    @Override
    public void requestChargeResult(String orderId) {
        // The raw ServiceResult reaches onChargeResult, which needs its code to tell an unpaid
        // order from a failed query.
        PayModel.get().getChargeResult(orderId)
                .compose(RxHelper.handleSchedulers())
                .subscribe(result -> onChargeResult(orderId, result),
                        e -> notifyClients(IPayCoreClient.class, "onGetChargeResultFail", ErrorConsumer.getErrorMessage(e)));
    }

    private void onChargeResult(String orderId, ServiceResult<OrderInfo> result) {
        // Fails only when there is no result, or when the code is neither success nor
        // CODE_ORDER_UNPAID. An unpaid answer goes on to the timeout check.
        if (result == null || (!result.isSuccess() && result.getCode() != CODE_ORDER_UNPAID)) {
            notifyClients(IPayCoreClient.class, "onGetChargeResultFail", errorOf(result));
            return;
        }
        OrderInfo order = result.getData();
        // Paid only when the query succeeded and the status is STATUS_PAID. A success with another
        // status or no data counts as not yet paid.
        if (result.isSuccess() && order != null && order.getStatus() == OrderInfo.STATUS_PAID) {
            orderTimes.remove(orderId);
            notifyClients(IPayCoreClient.class, "onGetChargeResult", CHARGE_SUCCESS, null);
            // The gold is credited on the server, so the wallet is fetched again, and clients get
            // onWalletInfoUpdate after onGetChargeResult.
            refreshWallet();
            return;
        }
        // 还没支付
        Long start = orderTimes.get(orderId);
        long now = System.currentTimeMillis();
        if (start == null) {
            // This order was not recorded here. The clock starts at the server createTime when it
            // is positive, otherwise at this poll, and it is stored for later polls.
            start = order != null && order.getCreateTime() > 0 ? order.getCreateTime() : now;
            orderTimes.put(orderId, start);
        }
        // Example: start 10,000 and now 101,000 gives 91,000 > 90,000, so TIMEOUT is sent and the
        // order is forgotten. A difference of exactly 90,000 is still pending.
        if (now - start > CHARGE_TIMEOUT_MS) {
            orderTimes.remove(orderId);
            notifyClients(IPayCoreClient.class, "onGetChargeResult", CHARGE_TIMEOUT, "订单超时未支付");
        } else {
            notifyClients(IPayCoreClient.class, "onGetChargeResult", CHARGE_PENDING, result.getMessage());
        }
    }

    @Override
    public void requestCDKeyCharge(String code) {
        PayModel.get().requestCDKeyCharge(code)
                .compose(RxHelper.singleMainResult())
                .subscribe(amount -> {
                    // onCDKeyCharge carries the credited gold from the response. The new balance
                    // arrives later through the refetch and onWalletInfoUpdate.
                    notifyClients(IPayCoreClient.class, "onCDKeyCharge", amount);
                    refreshWallet();
                }, e -> notifyClients(IPayCoreClient.class, "onCDKeyChargeFail", ErrorConsumer.getErrorMessage(e)));
    }

    @Override
    public void exchangeGold(int diamondNum, String payPwd) {
        PayModel.get().exchangeGold(diamondNum, payPwd)
                .compose(RxHelper.singleMainResult())
                .subscribe(info -> {
                    // The response is already the new wallet, so it replaces the cache without
                    // another fetch. Clients get onExchangeGold and then onWalletInfoUpdate.
                    walletInfo = info;
                    notifyClients(IPayCoreClient.class, "onExchangeGold", info);
                    notifyClients(IPayCoreClient.class, "onWalletInfoUpdate", info);
                }, e -> notifyClients(IPayCoreClient.class, "onExchangeGoldFail", ErrorConsumer.getErrorMessage(e)));
    }

    /**
     * A null result becomes a fixed text; otherwise the server error message is passed on.
     */
    private static String errorOf(ServiceResult<?> result) {
        return result == null ? "服务器没有返回数据" : result.getErrorMessage();
    }
}
