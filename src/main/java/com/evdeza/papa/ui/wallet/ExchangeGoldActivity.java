package com.evdeza.papa.ui.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.string.StringUtil;
import com.evdeza.papa.R;
import com.evdeza.papa.base.BaseActivity;
import com.evdeza.papa.libcommon.utils.StringMaskUtil;
import com.evdeza.papa.ui.widget.password.PasswordDialogFragment;
import com.evdeza.xchat_core.pay.IPayCore;
import com.evdeza.xchat_core.pay.IPayCoreClient;
import com.evdeza.xchat_core.pay.bean.WalletInfo;
import com.evdeza.xchat_core.utils.SharedPreferenceUtils;
import com.evdeza.xchat_framework.coremanager.CoreEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

/**
 * 兑换金币
 */
public class ExchangeGoldActivity extends BaseActivity {
    private EditText exchangeInput;
    private TextView confirmButton;
    private TextView balanceText;
    private TextView goldPreview;
    private WalletInfo walletInfo;
    private PasswordDialogFragment passwordFragment;
    private TextView tipsText;

    public static void open(Context context) {
        if (context == null) return;
        Intent intent = new Intent(context, ExchangeGoldActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int setBgColor() {
        return R.color.blue_center;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_gold);
        initTitleBar("兑换金币");
        walletInfo = CoreManager2.getCore(IPayCore.class).getCurrentWalletInfo();
        initViews();
        refreshBalance();
    }

    private void initViews() {
        balanceText = findViewById(R.id.gew_number);
        exchangeInput = findViewById(R.id.gew_exchange_number);
        goldPreview = findViewById(R.id.gold_exchange_number);
        confirmButton = findViewById(R.id.confirm_exchange);
        tipsText = findViewById(R.id.tv_exchange_gold_tips);
        //匹配字符
        tipsText.setText(getString(R.string.exchange_gold_tips, SharedPreferenceUtils.getExchangeGoldRate() + ""));
        confirmButton.setOnClickListener(this::onConfirmClick);
        //添加输入框监听
        exchangeInput.addTextChangedListener(textWatcher);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            //判断是否有首个数字0
            if (exchangeInput.getText().toString().equals("0")) {
                exchangeInput.setText("");
            }
            String count = exchangeInput.getText().toString();
            //为空或含非数字时显示 0
            if (StringUtil.isEmpty(count) || !isDigitsOnly(count)) {
                goldPreview.setText("= 0 金币");
            } else {
                Long diamondCount = Long.parseLong(count);
                if (isCountValid(diamondCount)) {
                    goldPreview.setText("= " + (int) ((double) diamondCount * SharedPreferenceUtils.getExchangeGoldRate()) + " 金币");
                } else {
                    goldPreview.setText("= 0 金币");
                }
            }
        }
    };

    private void onConfirmClick(View view) {
        String count = exchangeInput.getText().toString();
        if (!isDigitsOnly(count)) return;
        //进入方法前判断一遍是否为空值
        if (StringUtil.isEmpty(count)) {
            toast(R.string.input_jewel_count);
            return;
        }
        long diamondCount = Long.parseLong(count);
        if (!isCountValid(diamondCount)) {
            toast(R.string.input_correct_jewel_count);
            return;
        }
        if (walletInfo == null || diamondCount > walletInfo.getDiamondNum()) {
            // 钻石数量不够
            toast(R.string.jewel_count_disagree);
            return;
        }

        // 显示密码对话框
        if (passwordFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(passwordFragment).commitAllowingStateLoss();
            passwordFragment = null;
        }
        passwordFragment = PasswordDialogFragment.newInstance(diamondCount);
        if (!passwordFragment.isAdded()) {
            passwordFragment.show(getSupportFragmentManager(), "PassWordFragment");
        }
    }

    /**
     * 刷新余额
     */
    private void refreshBalance() {
        showWalletInfo(walletInfo);
    }

    /**
     * 更新显示钱包信息
     */
    private void showWalletInfo(WalletInfo walletInfo) {
        if (walletInfo != null) {
            this.walletInfo = walletInfo;
            balanceText.setText(StringMaskUtil.format(walletInfo.getDiamondNum()));
            goldPreview.setText("= 0 金币");
            CoreManager2.getCore(IPayCore.class).setCurrentWalletInfo(walletInfo);
        }
    }

    private boolean isCountValid(long diamondCount) {
        //当前输入的钻石数是否为10的倍数
        return diamondCount % 10 == 0;
    }

    /**
     * 判断是否纯数字
     */
    private boolean isDigitsOnly(String str) {
        int i = str.length();
        while (--i >= (int) '\u0000') {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    @CoreEvent(clientType = IPayCoreClient.class)
    public void onExchangeGold(WalletInfo walletInfo) {
        getDialogManager().dismissDialog();
        toast("兑换成功");
        exchangeInput.setText("");
        showWalletInfo(walletInfo);
    }

    @CoreEvent(clientType = IPayCoreClient.class)
    public void onExchangeGoldFail(String err) {
        getDialogManager().dismissDialog();
        toast(err);
    }

    /**
     * 请求兑换
     */
    public void requestExchange(long diamondCount, String password) {
        ExchangeGoldActivity activity = this;
        getDialogManager().showProgressDialog(activity, "请稍后...");
        CoreManager2.getCore(IPayCore.class).exchangeGold((int) diamondCount, DESAndBase64(password));
    }
}
