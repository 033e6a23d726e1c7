/*
 * Shows the withdrawable products and the bound bank account, and lets the user exchange a
 * product. onCreate registers on EventBus, wires views and listeners, then fires async requests
 * for the account info and product list; results arrive in CoreEvent handlers that update the
 * shared fields withdrawInfo, hasBankAccount and selectedItem. Tapping a product marks it selected
 * and picks which of two withdraw buttons shows, from the bound state and the diamond balance. The
 * active button requires a payment password, then confirms and opens a password dialog, and
 * requestExchange2 sends the exchange. A RefreshInfo event, posted after a card is bound, reloads
 * the account info.
 */
package com.evdeza.papa.ui.withdraw;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evdeza.papa.R;
import com.evdeza.papa.base.BaseActivity;
import com.evdeza.papa.base.TitleBar;
import com.evdeza.papa.common.widget.dialog.DialogManager;
import com.evdeza.papa.libcommon.utils.ListUtils;
import com.evdeza.papa.ui.setting.ModifyPwdActivity;
import com.evdeza.papa.ui.wallet.adapter.WithdrawJewelAdapter;
import com.evdeza.papa.ui.widget.password.PasswordDialogFragment;
import com.evdeza.xchat_core.DemoCache;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.initial.bean.Contact;
import com.evdeza.xchat_core.initial.bean.TaxInfo;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.withdraw.IWithdrawCore;
import com.evdeza.xchat_core.withdraw.IWithdrawCoreClient;
import com.evdeza.xchat_core.withdraw.bean.ExchangerInfo;
import com.evdeza.xchat_core.withdraw.bean.RefreshInfo;
import com.evdeza.xchat_core.withdraw.bean.WithdrawInfo;
import com.evdeza.xchat_core.withdraw.bean.WithdrwaListInfo;
import com.evdeza.xchat_framework.coremanager.CoreEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 提现
 */
public class WithdrawActivity extends BaseActivity {

    private FrameLayout layoutBindBank;
    private FrameLayout layoutBindSucceed;
    private TextView tvBankCard;
    private TextView tvUserName;

    private RecyclerView recyclerView;
    private Button btnWithdraw;

    private Button btnWithdrawUn;

    private WithdrawJewelAdapter adapter;

    /**
     * Null until a product is tapped; the confirm dialog and requestExchange2 read it.
     */
    public WithdrwaListInfo selectedItem;

    /**
     * Starts non-null so the bind screen always gets an extra, even before the account info loads;
     * onGetWithdrawUserInfo replaces it wholesale.
     */
    private WithdrawInfo withdrawInfo = new WithdrawInfo();

    /**
     * True only when the loaded bankAccount is non-empty; it gates the active withdraw button.
     */
    private boolean hasBankAccount;

    private TitleBar titleBar;

    private TextView tvTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        // Registered here and unregistered in onDestroy, so refreshEvent receives RefreshInfo for
        // the whole activity lifetime, including while BindBankActivity is on top.
        EventBus.getDefault().register(this);
        initTitleBar(getString(R.string.withdraw));
        initViews();
        initListeners();
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new WithdrawJewelAdapter();
        adapter.setOnItemClickListener((adapterInner, view, position) -> onItemClick(adapterInner, view, position));
        recyclerView.setAdapter(adapter);

        // Both requests are async; the adapter is created first because onGetWithdrawList fills
        // it.
        loadWithdrawUserInfo();
        loadWithdrawList();

        // The tip prefers the server tax info, falls back to withdraw_notice formatted with the
        // cached contact's QQ, and with neither keeps the layout's default text.
        TaxInfo taxInfo = CoreManager2.getCore(IWithdrawCore.class).getTaxInfo();
        Contact contact = DemoCache.readContactInfo();
        if(taxInfo != null){
            tvTip.setText(taxInfo.getTips());
        }else if (contact != null && !TextUtils.isEmpty(contact.getQq())){
            tvTip.setText(getString(R.string.withdraw_notice,contact.getQq()));
        }

    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        selectItem(position);
    }

    private void selectItem(int position) {
        List<WithdrwaListInfo> selectList = adapter.getData();

        if (ListUtils.isEmpty(selectList)){
            return;
        }

        // Exactly one item ends up selected: tapping position 2 of 4 sets the flags false, false,
        // true, false, and the whole list is redrawn.
        for (int j = 0; j < selectList.size(); j++) {
            selectList.get(j).isSelected = position == j ? true : false;
        }
        adapter.notifyDataSetChanged();
        selectedItem = selectList.get(position);
        updateWithdrawButtons(selectedItem);
    }

    /**
     * btnWithdraw shows only when an account is bound and the balance covers the item: balance 500
     * with an item of 300 shows it, an item of 800 shows btnWithdrawUn instead, and an unbound
     * account always shows btnWithdrawUn.
     */
    private void updateWithdrawButtons(WithdrwaListInfo item) {
        if (hasBankAccount) {
            if (withdrawInfo.diamondNum >= item.diamondNum) {
                btnWithdrawUn.setVisibility(View.GONE);
                btnWithdraw.setVisibility(View.VISIBLE);
            } else {
                btnWithdrawUn.setVisibility(View.VISIBLE);
                btnWithdraw.setVisibility(View.GONE);
            }
        } else {
            btnWithdrawUn.setVisibility(View.VISIBLE);
            btnWithdraw.setVisibility(View.GONE);
        }

    }

    /**
     * Sends the current uid, the selected product's cashProdId and the password passed through
     * DESAndBase64; the reply arrives in onRequestExchange or onRequestExchangeFail, and
     * selectedItem must already be set.
     */
    public void requestExchange2(String payPwd) {
        CoreManager2.getCore(IWithdrawCore.class)
                .requestExchange(CoreManager2.getCore(IAuthCore.class).getCurrentUid(), selectedItem.cashProdId, DESAndBase64(payPwd));
    }

    /**
     * 获取钱包基本信息
     */
    private void loadWithdrawUserInfo() {
        CoreManager2.getCore(IWithdrawCore.class).getWithdrawUserInfo(CoreManager2.getCore(IAuthCore.class).getCurrentUid());
    }

    @CoreEvent(coreClientClass = IWithdrawCoreClient.class)
    public void onGetWithdrawUserInfo(WithdrawInfo info) {
        // A null info is ignored, keeping the previous state.
        if (info != null) {
            withdrawInfo = info;
            hasBankAccount = TextUtils.isEmpty(withdrawInfo.bankAccount) ? false : true;
            // The two layouts are mutually exclusive: the bind prompt without an account, the card
            // summary with one.
            layoutBindBank.setVisibility(hasBankAccount ? View.GONE : View.VISIBLE);
            layoutBindSucceed.setVisibility(hasBankAccount ? View.VISIBLE : View.GONE);
            if (hasBankAccount) {
                tvBankCard.setText("银行卡账号：" + info.bankAccount);
                tvUserName.setText("姓名：" + info.bankAccountName);
            }
            // Buttons are recomputed because the balance or bound state may have changed since the
            // last selection, such as after a RefreshInfo reload.
            if (selectedItem != null) {
                updateWithdrawButtons(selectedItem);
            }
        }
    }

    /**
     * 获取钱包基本信息失败
     */
    @CoreEvent(coreClientClass = IWithdrawCoreClient.class)
    public void onGetWithdrawUserInfoFail(String error) {
        toast(error);
    }

    /**
     * 提现列表
     */
    private void loadWithdrawList() {
        CoreManager2.getCore(IWithdrawCore.class).getWithdrawList();
    }

    @CoreEvent(coreClientClass = IWithdrawCoreClient.class)
    public void onGetWithdrawList(List<WithdrwaListInfo> list) {
        // A null or empty list leaves the adapter's current data in place.
        if (null != list && list.size() > 0) {
            adapter.setNewData(list);
        }
    }

    @CoreEvent(coreClientClass = IWithdrawCoreClient.class)
    public void onGetWithdrawListFail(String error) {
        // Shows a fixed message; the error text is not used.
        toast("获取提现列表失败");
    }


    private void initListeners() {
        // Both layouts open BindBankActivity with the current withdrawInfo; of the two withdraw
        // buttons, only btnWithdraw gets a click handler here.
        layoutBindBank.setOnClickListener(v -> onBindBankClick(v));
        layoutBindSucceed.setOnClickListener(v -> onBindSucceedClick(v));
        btnWithdraw.setOnClickListener(v -> onWithdrawClick(v));
    }

    /**
     * 绑定银行卡
     */
    private void onBindBankClick(View v) {
        Intent intent = new Intent(this.getApplicationContext(), BindBankActivity.class);

        Bundle bundle = new Bundle();
        // The key withdrawInfo must match what BindBankActivity reads.
        bundle.putSerializable("withdrawInfo", withdrawInfo);
        intent.putExtras(bundle);
        startActivity(intent);

    }

    /**
     * 修改银行卡
     */
    private void onBindSucceedClick(View v) {
        // Same intent as onBindBankClick; BindBankActivity switches to edit mode on its own when
        // the passed info has a bankAccount.
        Intent intent = new Intent(this.getApplicationContext(), BindBankActivity.class);

        Bundle bundle = new Bundle();
        bundle.putSerializable("withdrawInfo", withdrawInfo);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    private void onWithdrawClick(View v) {
        // Without a payment password the user is sent to ModifyPwdActivity instead of the confirm
        // dialog.
        if (!CoreManager2.getCore(IUserCore.class).getCacheLoginUserInfo().isBindPaymentPwd()) {
            ModifyPwdActivity.start(this, 3);
            return;
        }

        // The prompt reads selectedItem directly; btnWithdraw is made visible only by
        // updateWithdrawButtons, which this class calls only with a non-null selection.
        getDialogManager().showOkCancelDialog("您将要兑换" + selectedItem.getCashProdName(), true,
                new DialogManager.OkCancelDialogListener() {

                    @Override
                    public void onCancel() {
                        getDialogManager().dismissDialog();
                    }

                    @Override
                    public void onOk() {
                        getDialogManager().dismissDialog();
                        // Checked again because this callback runs later, after the user answers
                        // the dialog.
                        if (selectedItem != null) {
                            // 弹出支付密码输入弹窗
                            PasswordDialogFragment payDialog = PasswordDialogFragment.newInstance(0L);
                            payDialog.show(getSupportFragmentManager(), "PassWordFragment");
                        } else {
                            toast("兑换失败");
                        }
                    }
                });
    }

    @CoreEvent(coreClientClass = IWithdrawCoreClient.class)
    public void onRequestExchange(ExchangerInfo info) {

        // Success only shows a confirmation; neither the balance nor the list is reloaded here.
        getDialogManager().showConfirmDialog(getString(R.string.exchange_success),null);
    }

    @CoreEvent(coreClientClass = IWithdrawCoreClient.class)
    public void onRequestExchangeFail(String error) {
        toast(error);
    }


    private void initViews() {
        layoutBindBank = findViewById(R.id.rly_binder_bank);
        layoutBindSucceed = findViewById(R.id.rly_binder_succeed);
        tvBankCard = findViewById(R.id.tv_bank_card);
        tvUserName = findViewById(R.id.tv_user_name);
        recyclerView = findViewById(R.id.recyclerView);
        btnWithdraw = findViewById(R.id.btn_withdraw);
        btnWithdrawUn = findViewById(R.id.btn_withdraw_un);
        titleBar = findViewById(R.id.title_bar);
        tvTip = findViewById(R.id.tv_tip);

        // The title bar action opens WithdrawRuleActivity.
        titleBar.addAction(new TitleBar.TextAction("提现规则") {
            @Override
            public void performAction(View view) {
                startActivity(new Intent(WithdrawActivity.this.getApplicationContext(), WithdrawRuleActivity.class));
            }
        });
    }

    /**
     * Main-thread subscriber for the RefreshInfo that BindBankActivity posts after a successful
     * bind; it reloads only the account info, not the product list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshEvent(RefreshInfo event){
        loadWithdrawUserInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
