/*
 * Charge screen: it shows the wallet's gold balance and a list of charge products, with the first
 * product selected by default. The charge button lists the selected product's chargeTypes in a
 * dialog, and picking one calls requestCharge. onGetChargeOrOrderInfo receives the order and hands
 * it to WeChat pay, an Alipay web view, the Alipay SDK or a WeChat mini program, then starts
 * polling. Polling runs through handler messages with what = -100, each of which calls
 * queryChargeResult. onGetChargeResult stores the status; status 1 schedules another poll, while
 * 2, 3 and 4 stop polling, show a dialog and post ChargeRefreshEvent. selectedChargeBean, orderId
 * and chargeStatus are the state these steps share.
 */
package com.evdeza.papa.ui.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evdeza.papa.R;
import com.evdeza.papa.base.BaseActivity;
import com.evdeza.papa.common.widget.dialog.CommonDialog;
import com.evdeza.papa.libcommon.utils.ListUtils;
import com.evdeza.papa.libcommon.widget.PopupItem;
import com.evdeza.papa.ui.bills.ChargeBillsActivity;
import com.evdeza.papa.ui.webview.CommonWebViewActivity;
import com.evdeza.papa.utils.ToastUtils;
import com.evdeza.papa.utils.GsonUtils;
import com.evdeza.xchat_core.DemoCache;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.initial.bean.Contact;
import com.evdeza.xchat_core.manager.YouthModelManager;
import com.evdeza.xchat_core.pay.IPayCore;
import com.evdeza.xchat_core.pay.IPayCoreClient;
import com.evdeza.xchat_core.pay.bean.ChargeBean;
import com.evdeza.xchat_core.pay.bean.OrderInfo;
import com.evdeza.xchat_core.pay.bean.PayInfo;
import com.evdeza.xchat_core.pay.bean.WalletInfo;
import com.evdeza.xchat_framework.coremanager.CoreEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChargeActivity extends BaseActivity {

    /**
     * A null context is ignored rather than throwing.
     */
    public static void start(Context context) {
        if (context == null) {
            return;
        }
        context.startActivity(new Intent(context, ChargeActivity.class));
    }

    private ChargeAdapter chargeAdapter;
    private RecyclerView recyclerView;

    private ChargeBean selectedChargeBean;
    private TextView goldNumText;
    private TextView chargeButton;
    // 充值状态：0、1时继续查询充值结果，2成功，3失败，4超时
    private int chargeStatus = 0;

    /**
     * Holds the order id of the most recent order. queryChargeResult sends it, and it stays empty
     * until the first order arrives.
     */
    private String orderId = "";
    private IWXAPI wxApi;

    /**
     * Created during activity construction, so it runs on the main thread's looper. A message with
     * what = -100 triggers one result query, and removeMessages(-100) cancels any poll still
     * pending.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == -100)
                queryChargeResult();
            super.handleMessage(msg);
        }
    };
    /**
     * Prints at most two decimals and drops trailing zeros: 12.0 shows as "12", 12.5 as "12.5",
     * 3.456 as "3.46".
     */
    private DecimalFormat goldFormat = new DecimalFormat("0.##");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_charge);
        initViews();

        initListeners();
        initRecyclerView();

        // The same wxApi sends both PayReq payments and mini program launches.
        wxApi = WXAPIFactory.createWXAPI(this, null);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

    }

    private void initListeners() {
        chargeButton.setOnClickListener(this::onChargeClick);
        findViewById(R.id.close_charge).setOnClickListener(this::onCloseClick);
        findViewById(R.id.charge_record).setOnClickListener(this::openChargeRecord);
    }

    private void onChargeClick(View v) {
        // Charging is refused while YouthModelManager reports isReadyOpenYouthModel, before any
        // dialog opens.
        if (YouthModelManager.getInstance().isReadyOpenYouthModel()) {
            ToastUtils.show("当前状态无法充值");
            return;
        }
        // With no selected product or no charge types, the click does nothing and shows no
        // message.
        if (null == selectedChargeBean || null == selectedChargeBean.chargeTypes) {
            return;
        }
        List<PopupItem> items = new ArrayList<>();
        for (ChargeBean.ChargeType type : selectedChargeBean.chargeTypes) {
            // Each item's lambda captures its own type, so the chosen row starts a charge with
            // exactly that type.
            items.add(new PopupItem(type.name, () -> {
                startCharge(type);
            }));
        }

        new CommonDialog(this, "", items, "取消").show();
    }

    private void startCharge(ChargeBean.ChargeType item) {
        if (TextUtils.isEmpty(item.type))
            return;
        // The progress dialog shown here is dismissed in onGetChargeOrOrderInfo or
        // onGetChargeOrOrderInfoFail.
        getDialogManager().showProgressDialog(this, getString(R.string.waiting_text), false);
        CoreManager2.getCore(IPayCore.class)
                .requestCharge(selectedChargeBean.chargeProdId, item.type, item.type);
    }

    private void onCloseClick(View view) {
        finish();
    }

    private void openChargeRecord(View view) {
        startActivity(new Intent(this, ChargeBillsActivity.class));
    }

    private void initViews() {

        chargeButton = findViewById(R.id.btn_charge);
        goldNumText = findViewById(R.id.goldNum);
        TextView tv_tip = findViewById(R.id.tv_tip);
        // The tip text is replaced only when cached contact info has a non-empty wechat value;
        // otherwise the layout's text stays.
        Contact contact = DemoCache.readContactInfo();
        if (contact != null && !TextUtils.isEmpty(contact.getWechat())) {
            tv_tip.setText(getString(R.string.charge_notice, contact.getWechat()));
        }

    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        chargeAdapter = new ChargeAdapter();
        recyclerView.setAdapter(chargeAdapter);

        chargeAdapter.setOnItemClickListener(this::onChargeItemSelected);

        // Shows the balance the core already holds, and it is redrawn when the core reports wallet
        // info through the CoreEvent methods.
        refreshWalletInfo();
        loadChargeList();


    }

    /**
     * position indexes the adapter's data list. The loop marks only the clicked bean as selected
     * and clears the rest. notifyDataSetChanged then redraws every row, so the old highlight goes
     * away.
     */
    private void onChargeItemSelected(BaseQuickAdapter adapter, View view, int position) {
        List<ChargeBean> chargeBeans = chargeAdapter.getData();
        if (ListUtils.isEmpty(chargeBeans)) {
            return;
        }
        selectedChargeBean = chargeBeans.get(position);
        Logger.e("mSelectChargeBean==" + selectedChargeBean);
        int size = chargeBeans.size();
        for (int i = 0; i < size; i++) {
            chargeBeans.get(i).isSelected = position == i;
        }
        chargeAdapter.notifyDataSetChanged();
    }


    public void refreshWalletInfo() {
        long userId = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        // Starts a fresh wallet request, while the next line reads whatever the core currently
        // caches. showGoldNum ignores a null result.
        CoreManager2.getCore(IPayCore.class).getWalletInfo(userId);
        WalletInfo walletInfo = CoreManager2.getCore(IPayCore.class).getCurrentWalletInfo();
        showGoldNum(walletInfo);
    }

    public void loadChargeList() {
        CoreManager2.getCore(IPayCore.class).getChargeList(1);
    }


    @CoreEvent(clientType = IPayCoreClient.class)
    public void onGetChargeList(List<ChargeBean> chargeBeans) {
        // A null or empty list leaves both the adapter and selectedChargeBean unchanged.
        if (chargeBeans != null && chargeBeans.size() > 0) {
            for (int i = 0; i < chargeBeans.size(); i++) {
                ChargeBean chargeBean = chargeBeans.get(i);
                // 第一项默认选中
                if (i == 0) {
                    chargeBean.isSelected = true;
                    selectedChargeBean = chargeBean;
                }
            }
            chargeAdapter.setNewData(chargeBeans);
        }
    }

    @CoreEvent(clientType = IPayCoreClient.class)
    public void onGetChargeListFail(String error) {
        // Cancels any pending poll message.
        handler.removeMessages(-100);
        toast(error);
    }

    @CoreEvent(clientType = IPayCoreClient.class)
    public void onGetChargeOrOrderInfo(OrderInfo orderInfo, String type) {
        // If orderInfo is null or the type matches no case, no payment starts, but the progress
        // dialog below is still dismissed.
        if (orderInfo != null) {

            switch (type) {
                case "wx": {
                    //微信充值或购买
                    orderId = orderInfo.getOrderId();
                    // Resetting to 0 lets queryChargeResult send queries again after an earlier
                    // order finished with status 2, 3 or 4.
                    chargeStatus = 0;
                    PayInfo payInfo = orderInfo.getPayInfo();
                    if (payInfo != null) {
                        PayReq request = new PayReq();
                        request.appId = payInfo.appId;
                        request.partnerId = payInfo.partnerId;
                        request.prepayId = payInfo.prepayId;
                        request.packageValue = payInfo.packageValue;
                        request.nonceStr = payInfo.nonceStr;
                        request.timeStamp = payInfo.timeStamp;
                        request.sign = payInfo.paySign;

                        try {
                            wxApi.sendReq(request);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // This runs after the if block, so polling starts even when payInfo is null or
                    // sendReq threw.
                    handler.sendEmptyMessage(-100);
                }
                break;
                case "alipay_wap": {
                    //支付宝充值或购买(H5支付)
                    orderId = orderInfo.getOrderId();
                    chargeStatus = 0;
                    String result = orderInfo.getResult();
                    // An empty result skips both the web view and polling.
                    if (!TextUtils.isEmpty(result)) {
                        CommonWebViewActivity.startPayMode(ChargeActivity.this, result, true);
                        handler.sendEmptyMessage(-100);
                    }
                }
                break;
                case "alipay": {
                    //支付宝充值或购买(非H5支付)
                    orderId = orderInfo.getOrderId();
                    chargeStatus = 0;
                    String result = orderInfo.getResult();
                    if (!TextUtils.isEmpty(result)) {
                        // payByAlipay returns at once because the Alipay call runs on another
                        // thread, so polling starts without waiting for it.
                        payByAlipay(result, true);
                        handler.sendEmptyMessage(-100);
                    }
                }
                break;
                case "wx_mini":
                    orderId = orderInfo.getOrderId();
                    chargeStatus = 0;
                    // launchMiniProgram sends nothing when payInfo is null, yet polling still
                    // starts on the next line.
                    launchMiniProgram(orderInfo);
                    handler.sendEmptyMessage(-100);
                    break;
                default:
                    break;
            }
        }
        getDialogManager().dismissDialog();
    }

    private void queryChargeResult() {

        // Queries are sent only while the status is 0 or 1, so a -100 message arriving after
        // status 2, 3 or 4 does nothing.
        if (chargeStatus == 1 || chargeStatus == 0) {
            CoreManager2.getCore(IPayCore.class).requestChargeResult(orderId);
        }

    }

    @Override
    protected void onDestroy() {
        // Cancels pending polls so that no query runs after the screen is destroyed.
        handler.removeMessages(-100);
        super.onDestroy();
    }

    @CoreEvent(clientType = IPayCoreClient.class)
    public void onGetChargeOrOrderInfoFail(String error) {
        getDialogManager().dismissDialog();
        toast("发起充值失败" + error);
    }

    @CoreEvent(clientType = IPayCoreClient.class)
    public void onGetChargeResultFail(String error) {
        // A failed query stops polling, and no retry is scheduled.
        handler.removeMessages(-100);
        Log.e("查询充值结果失败", error);
    }

    @CoreEvent(clientType = IPayCoreClient.class)
    public void onGetChargeResult(int chargeStatus, String error) {
        // The stored status is what queryChargeResult checks before it sends the next query.
        this.chargeStatus = chargeStatus;

        switch (chargeStatus) {
            case 1://继续查询充值结果
                // For example, three replies with status 1 followed by one with 2 produce three
                // more queries one second apart, then polling stops. A status outside 1 to 4
                // schedules nothing, so polling also stops.
                handler.sendEmptyMessageDelayed(-100, 1000);
                break;
            case 2: {
                handler.removeMessages(-100);
                // 1.请求余额, 刷新界面
                CoreManager2.getCore(IPayCore.class)
                        .getWalletInfo(CoreManager2.getCore(IAuthCore.class).getCurrentUid());
                getDialogManager().showConfirmDialog("充值成功", null);
                //通知之前的页面刷新余额
                EventBus.getDefault().post(new ChargeRefreshEvent());
                break;
            }
            case 3: {
                handler.removeMessages(-100);
                getDialogManager().showConfirmDialog("充值失败", null);
                EventBus.getDefault().post(new ChargeRefreshEvent());
                break;
            }
            case 4: {
                handler.removeMessages(-100);
                getDialogManager().showConfirmDialog("充值超时", null);
                EventBus.getDefault().post(new ChargeRefreshEvent());
                break;
            }
        }
    }

    @CoreEvent(clientType = IPayCoreClient.class)
    public void onWalletInfoUpdate(WalletInfo walletInfo) {
        showGoldNum(walletInfo);
    }

    @CoreEvent(clientType = IPayCoreClient.class)
    public void onGetWalletInfo(WalletInfo walletInfo) {
        showGoldNum(walletInfo);
    }

    /**
     * 显示金币数量
     */
    private void showGoldNum(WalletInfo walletInfo) {
        // A null wallet keeps the previously shown number.
        if (walletInfo == null) {
            return;
        }
        goldNumText.setText(goldFormat.format(walletInfo.getGoldNum()));
    }

    private void payByAlipay(String mPaySign, boolean mH5PayType) {
        // PayTask.payV2 runs on an io scheduler thread instead of the main thread.
        Single.create((SingleOnSubscribe<Object>) innerEmitter -> {
            runAlipayTask(mPaySign, mH5PayType, innerEmitter);
        }).subscribeOn(Schedulers.io()).subscribe(new SingleObserver<Object>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(Object o) {
                onPayResult((Map<String, String>) o);
            }

            @Override
            public void onError(Throwable e) {

            }

            public void onPayResult(Map<String, String> result) {

            }
        });
    }

    private void runAlipayTask(String mPaySign, boolean mH5PayType, SingleEmitter innerEmitter) throws Exception {
        PayTask alipay = new PayTask(this);
        alipay.payV2(mPaySign, mH5PayType);
    }

    private void launchMiniProgram(OrderInfo orderInfo) {
        PayInfo payInfo = orderInfo.getPayInfo();
        // Without payInfo, no mini program request is sent.
        if (payInfo == null) return;
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = payInfo.original_id; // 小程序原始id
        // The whole payInfo is serialized to JSON and appended as the rc_result query value.
        req.path = "pages/payIndex/payIndex?rc_result=" + GsonUtils.toJson(payInfo); //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        // 可选打开 开发版，体验版和正式版，0为正式版
        req.miniprogramType = 0;
        wxApi.sendReq(req);
    }
}
