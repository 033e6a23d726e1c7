/*
 * Collects a bank card number, holder name and SMS code, checks them locally, and hands them to
 * IWithdrawCore.binderBank; the outcome comes back through the two CoreEvent handlers. A
 * WithdrawInfo extra from WithdrawActivity that carries an account switches the title to edit
 * mode, and fillBankInfo pre-fills whatever stored values it has. The code button sends an SMS to
 * the logged-in user's cached phone and, on success, starts a countdown on that button and shows a
 * masked-number notice; onDestroy cancels the countdown. A successful bind posts RefreshInfo on
 * EventBus so the withdraw screen reloads, then closes.
 */
package com.evdeza.papa.ui.withdraw;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evdeza.papa.R;
import com.evdeza.papa.base.BaseActivity;
import com.evdeza.papa.libcommon.utils.StringMaskUtil;
import com.evdeza.papa.ui.login.SmsCodeTimer;
import com.evdeza.papa.utils.RegexUtils;
import com.evdeza.xchat_core.smscode.CodeModel;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.withdraw.IWithdrawCore;
import com.evdeza.xchat_core.withdraw.IWithdrawCoreClient;
import com.evdeza.xchat_core.withdraw.bean.RefreshInfo;
import com.evdeza.xchat_core.withdraw.bean.WithdrawInfo;
import com.evdeza.xchat_framework.coremanager.CoreEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evdeza.xchat_framework.util.util.ToastUtils;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

import java.text.MessageFormat;

/**
 * 绑定银行卡
 */
public class BindBankActivity extends BaseActivity {


    private TextView tvSmsResult;

    private TextView btnGetCode;//获取验证码

    private Button btnBind;

    private EditText etBankCard;
    private EditText etName;   //姓名
    private EditText etSmsCode;//验证码

    /**
     * Null when the caller sent no withdrawInfo extra; read only in onCreate and fillBankInfo.
     */
    private WithdrawInfo bankInfo;
    /**
     * A new timer is created after each successful code request and stays null until then, which
     * is why onDestroy checks it.
     */
    private SmsCodeTimer smsCodeTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binder_alipay);
        // The key must match the one WithdrawActivity puts in its bundle.
        bankInfo = (WithdrawInfo) getIntent().getSerializableExtra("withdrawInfo");
        String title = "绑定银行卡";
        // Only a non-empty stored account means edit mode; a WithdrawInfo whose bankAccount is
        // empty still gets the bind title.
        if (bankInfo != null && !TextUtils.isEmpty(bankInfo.bankAccount)) {
            title = "修改银行卡";
        }
        initTitleBar(title);
        // initViews must run before fillBankInfo and initClickListeners, since both use the view
        // fields it assigns.
        initViews();
        fillBankInfo();
        initClickListeners();
    }

    private void initClickListeners() {
        btnGetCode.setOnClickListener(v -> onGetCodeClick(v));
        btnBind.setOnClickListener(v -> onBindClick(v));
    }

    private void onGetCodeClick(View v) {
        sendSmsCode();
    }

    private void onBindClick(View v) {
        bindBankCard();
    }

    private void sendSmsCode() {

        // The phone comes from the cached login user, not from any field on this screen; an empty
        // one stops here with a toast.
        final String phone = CoreManager2.getCore(IUserCore.class).getCacheLoginUserInfo().getPhone();
        if (TextUtils.isEmpty(phone)) {
            toast(R.string.bind_phone);
            return;
        }
        // The observer is a raw SingleObserver, so onSuccess casts its payload to String before
        // starting the countdown.
        CodeModel.get()
                .sendCode(phone, 5)
                .compose(bindToLifecycle())
                .subscribe(new SingleObserver() {

                    private void handleSuccess(String data) {
                        startCountDown(phone);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showError(e.getMessage());
                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleSuccess((String) o);
                    }
                });
        // Runs right after subscribing, before any result arrives, so an earlier notice is
        // cleared; startCountDown refills it on success.
        tvSmsResult.setText("");
    }


    /**
     * 绑定银行卡
     */
    private void bindBankCard(){
        // Checks run in the order card, card format, name, code; the first failure shows its toast
        // and returns, so one tap shows at most one message.
        String bankCard = etBankCard.getText().toString().trim();
        String name = etName.getText().toString().trim();
        String smsCode = etSmsCode.getText().toString().trim();

        if (TextUtils.isEmpty(bankCard)) {
            ToastUtils.show(getString(R.string.input_bank_card));
            return;
        }

        // Besides being non-empty, the card must pass RegexUtils.isIdNumber.
        if (!RegexUtils.isIdNumber(bankCard)) {
            ToastUtils.show(getString(R.string.input_correct_bank_card));
            return;
        }

        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(getString(R.string.input_bank_card_name));
            return;
        }

        if (TextUtils.isEmpty(smsCode)) {
            ToastUtils.show(getString(R.string.input_verification_code));
            return;
        }

        // Nothing is returned here; success or failure arrives later in onBinderBank or
        // onBinderBankFail.
        CoreManager2.getCore(IWithdrawCore.class).binderBank(bankCard,name,smsCode);
    }


    public void startCountDown(String phone) {
        // The timer gets the code button plus 60 * 1000 = 60000 and 1000.
        smsCodeTimer = new SmsCodeTimer(btnGetCode, 60 * 1000, 1000);
        smsCodeTimer.start();
        // Only the displayed copy is masked, with 3 and 7 passed to mask; the SMS request already
        // used the full number.
        phone = StringMaskUtil.mask(phone, 3, 7);
        // The masked number fills the placeholder of tips_bind_alipay_sms_code through
        // MessageFormat.
        String strFormat = MessageFormat.format(getResources().getString(R.string.tips_bind_alipay_sms_code), phone);
        tvSmsResult.setText(strFormat);
    }

    public void showError(String msg) {
        toast(msg);
    }


    @Override
    protected void onDestroy() {
        if (smsCodeTimer != null) {
            smsCodeTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Success event from IWithdrawCoreClient; the RefreshInfo post makes
     * WithdrawActivity.refreshEvent reload the account info before this screen finishes.
     */
    @CoreEvent(coreClientClass = IWithdrawCoreClient.class)
    public void onBinderBank() {
        toast("绑定成功");
        EventBus.getDefault().post(new RefreshInfo());
        finish();
    }

    /**
     * Shows the core's error text unchanged and keeps the form open for another try.
     */
    @CoreEvent(coreClientClass = IWithdrawCoreClient.class)
    public void onBinderBankFail(String error) {
        toast(error);
    }



    /**
     * Only non-empty stored values are copied, and the SMS code field is never filled; the cursor
     * is moved to the end of the pre-filled card number.
     */
    private void fillBankInfo() {
        if (bankInfo != null) {
            if (!TextUtils.isEmpty(bankInfo.bankAccount)) {
                etBankCard.setText(bankInfo.bankAccount);
                etBankCard.setSelection(bankInfo.bankAccount.length());
            }
            if (!TextUtils.isEmpty(bankInfo.bankAccountName)) {
                etName.setText(bankInfo.bankAccountName);
            }
        }
    }

    @Override
    protected int setBgColor() {
        return R.color.blue_center;
    }

    private void initViews() {
        etBankCard = findViewById(R.id.et_bank_card);
        etName = findViewById(R.id.et_name);
        etSmsCode = findViewById(R.id.et_smscode);
        btnGetCode = findViewById(R.id.btn_get_code);
        btnBind = findViewById(R.id.btn_binder);
        tvSmsResult = findViewById(R.id.tv_send_sms_code_result);

    }

}
