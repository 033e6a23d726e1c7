/*
 * Shows the user's diamond balance and links to gift bills, gold exchange, withdrawal and
 * withdrawal records. The balance is first painted from the pay core's cached wallet, then
 * refreshed by a request whose answer arrives as a core event; wallet updates and withdraw-core
 * exchange results repaint the same text. Withdrawal first asks the auth core whether the user has
 * a phone, and the success or failure event chooses between the withdraw screen and the phone
 * binding screen. When the youth-mode manager reports ready, exchange and withdrawal are both
 * refused with a toast before any screen opens.
 */
package com.evdeza.papa.ui.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.evdeza.papa.R;
import com.evdeza.papa.base.BaseActivity;
import com.evdeza.papa.base.TitleBar;
import com.evdeza.papa.ui.bills.BillGiftExpendActivity;
import com.evdeza.papa.ui.bills.BillGiftInComeActivity;
import com.evdeza.papa.ui.bills.WithdrawBillsActivity;
import com.evdeza.papa.ui.login.BinderPhoneActivity;
import com.evdeza.papa.ui.withdraw.WithdrawActivity;
import com.evdeza.papa.utils.ToastUtils;
import com.evdeza.xchat_core.auth.IAuthClient;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.manager.YouthModelManager;
import com.evdeza.xchat_core.pay.IPayCore;
import com.evdeza.xchat_core.pay.IPayCoreClient;
import com.evdeza.xchat_core.pay.bean.WalletInfo;
import com.evdeza.xchat_core.withdraw.IWithdrawCoreClient;
import com.evdeza.xchat_core.withdraw.bean.ExchangerInfo;
import com.evdeza.xchat_framework.coremanager.CoreEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import java.text.DecimalFormat;

public class WalletActivity extends BaseActivity {

    private TitleBar titleBar;
    private TextView diamondsText;
    /**
     * Always two decimals: 1234.5 shows as 1234.50 and 7 as 7.00; every balance update goes
     * through this one formatter.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        initTitleBar(getString(R.string.my_gift));
        // Views must be bound before loading, because a cached balance is written into
        // diamondsText straight away.
        bindViews();
        loadWalletInfo();
    }

    /**
     * Paints the cached balance at once if there is one, then asks the pay core for fresh data for
     * the current user; the reply does not come back here but through onGetWalletInfo.
     */
    private void loadWalletInfo() {
        WalletInfo walletInfo = CoreManager2.getCore(IPayCore.class).getCurrentWalletInfo();
        if (walletInfo != null) {
            showDiamonds(walletInfo.diamondNum);
        }
        CoreManager2.getCore(IPayCore.class).getWalletInfo(CoreManager2.getCore(IAuthCore.class).getCurrentUid());
    }

    /**
     * Answer to the request from loadWalletInfo; a null wallet leaves the balance already on
     * screen.
     */
    @CoreEvent(clientType = IPayCoreClient.class)
    public void onGetWalletInfo(WalletInfo walletInfo) {
        if (walletInfo != null) {
            showDiamonds(walletInfo.diamondNum);
        }
    }

    @CoreEvent(clientType = IPayCoreClient.class)
    public void onWalletInfoUpdate(WalletInfo walletInfo) {
        if (walletInfo != null) {
            showDiamonds(walletInfo.diamondNum);
        }
    }

    /**
     * Success answer to the isPhone check started in onCashInClick, so the withdraw screen opens.
     */
    @CoreEvent(clientType = IAuthClient.class)
    public void onIsPhone() {
        Intent intent = new Intent(this, WithdrawActivity.class);
        startActivity(intent);
    }

    /**
     * Failure answer to the same check; the error text is not shown, the user is sent to the phone
     * binding screen instead.
     */
    @CoreEvent(clientType = IAuthClient.class)
    public void onIsphoneFail(String error) {
        Intent intent = new Intent(this, BinderPhoneActivity.class);
        startActivity(intent);
    }

    /**
     * Exchange results from the withdraw core carry the new diamond count, so the balance follows
     * them too.
     */
    @CoreEvent(clientType = IWithdrawCoreClient.class)
    public void onRequestExchange(ExchangerInfo exchangerInfo) {
        if (exchangerInfo != null) {
            showDiamonds(exchangerInfo.diamondNum);
        }
    }

    private void showDiamonds(double diamonds) {
        diamondsText.setText(decimalFormat.format(diamonds));
    }

    private void bindViews() {
        diamondsText = (TextView) findViewById(R.id.diamonds);
        findViewById(R.id.gifts_received).setOnClickListener(this::onGiftsReceivedClick);
        findViewById(R.id.gifts_send).setOnClickListener(this::onGiftsSendClick);
        findViewById(R.id.exchange_gold).setOnClickListener(this::onExchangeGoldClick);
        // A static handler works here because it needs no activity state; the auth core's events
        // bring the outcome back to this activity.
        findViewById(R.id.cash_in).setOnClickListener(WalletActivity::onCashInClick);

    }

    private void onGiftsReceivedClick(View view) {
        Intent intent = new Intent(this, BillGiftInComeActivity.class);
        startActivity(intent);
    }

    private void onGiftsSendClick(View view) {
        Intent intent = new Intent(this, BillGiftExpendActivity.class);
        startActivity(intent);
    }

    private void onExchangeGoldClick(View view) {
        // Checked on every click, so a change in youth mode takes effect without reopening the
        // wallet.
        if (YouthModelManager.getInstance().isReadyOpenYouthModel()) {//青少年模式
            ToastUtils.show("当前状态无法兑换");
            return;
        }
        ExchangeGoldActivity.open(this);
    }

    /**
     * Opens nothing by itself: it only asks whether the current user has a bound phone, and
     * onIsPhone or onIsphoneFail decides which screen follows.
     */
    private static void onCashInClick(View view) {
        if (YouthModelManager.getInstance().isReadyOpenYouthModel()) {//青少年模式
            ToastUtils.show("当前状态无法提现");
            return;
        }
        CoreManager2.getCore(IAuthCore.class).isPhone(
                CoreManager2.getCore(IAuthCore.class).getCurrentUid()
        );

    }

    /**
     * Replaces the base title setup with a white back arrow that finishes the activity and a text
     * action that opens the withdrawal records list.
     */
    @Override
    public void initTitleBar(String title) {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        if (titleBar != null) {
            titleBar.setTitle(title);
            titleBar.setImmersive(false);
            titleBar.setLeftImageResource(R.drawable.arrow_left_white);
            titleBar.setLeftClickListener(this::onBackClick);
        }

        titleBar.setActionTextColor(getResources().getColor(R.color.white_light));

        titleBar.addAction(new TitleBar.TextAction("提现记录") {
            @Override
            public void performAction(View view) {
                Intent intent = new Intent(WalletActivity.this, WithdrawBillsActivity.class);
                startActivity(intent);
            }
        });
    }

    private void onBackClick(View view) {
        finish();
    }
}
