/*
 * Lets the signed-in user attach a phone number to the account in two steps. The get-code button
 * sends the trimmed phone number to IAuthCore for an SMS code. The bind button sends the current
 * uid, phone and code to IAuthCore.BinderPhone. Results come back through methods marked as
 * IAuthClient core events, which dismiss the progress dialog, show a toast, restart the resend
 * countdown or close the screen. The countdown timer is the only state carried between calls, and
 * it is cancelled in onDestroy.
 */
package com.evdeza.papa.ui.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evdeza.papa.R;
import com.evdeza.papa.base.BaseActivity;
import com.evdeza.papa.utils.InputValidator;
import com.evdeza.xchat_core.auth.IAuthClient;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_framework.coremanager.CoreEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

/**
 * 绑定手机号
 */
public class BinderPhoneActivity extends BaseActivity {

    private EditText phoneEdit;
    private EditText smsCodeEdit;
    private Button getCodeButton;
    private Button binderButton;
    private SmsCodeTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binder_phone);
        initViews();
        bindListeners();
    }

    private void initViews() {
        phoneEdit = findViewById(R.id.et_phone);
        smsCodeEdit = findViewById(R.id.et_smscode);
        getCodeButton = findViewById(R.id.btn_get_code);
        binderButton = findViewById(R.id.btn_binder);

        findView(R.id.iv_back).setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void bindListeners() {
        getCodeButton.setOnClickListener(this::onGetCodeClick);
        binderButton.setOnClickListener(this::onBinderClick);
    }

    private void onGetCodeClick(View view) {
        String phone = phoneEdit.getText().toString().trim();
        // The code request goes out only when the strict phone check passes; otherwise nothing is
        // sent and no countdown starts.
        if (InputValidator.validatePhoneStrict(phone)) {
            CoreManager2.getCore(IAuthCore.class).getSMSCode(phone);
        }
    }

    private void onBinderClick(View view) {
        String phone = phoneEdit.getText().toString().trim();
        String smsCode = smsCodeEdit.getText().toString().trim();
        // Both the phone check and the code check must pass before anything is shown or sent.
        if (InputValidator.validatePhoneStrict(phone) && InputValidator.validateVerificationCode(smsCode)) {
            // This progress dialog stays up until onBinderPhone or onBinderPhoneFail dismisses it.
            getDialogManager().showProgressDialog(this, "正在绑定请稍后...");
            CoreManager2.getCore(IAuthCore.class).BinderPhone(CoreManager2.getCore(IAuthCore.class).getCurrentUid(), phone, smsCode);
        }
    }

    @CoreEvent(value = IAuthClient.class)
    public void onBinderPhone() {
        getDialogManager().dismissDialog();
        toast("绑定成功");
        finish();
    }

    @CoreEvent(value = IAuthClient.class)
    public void onBinderPhoneFail(String error) {
        getDialogManager().dismissDialog();
        toast(error);
    }

    @CoreEvent(value = IAuthClient.class)
    public void onGetSMSCodeFail(String error) {
        // No dialog is dismissed here, because requesting a code shows none.
        toast(error);
    }

    @CoreEvent(value = IAuthClient.class)
    public void onGetSMSCode() {
        // The previous timer is cancelled before it is replaced, so a repeated success event does
        // not leave two countdowns driving the same button.
        if (timer != null) {
            timer.cancel();
        }
        // The 60 * 1000 span and 1000 interval give a 60000 ms countdown with one tick per second,
        // 60 ticks in all.
        timer = new SmsCodeTimer(getCodeButton, 60 * 1000, 1000);
        timer.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops a running countdown that still holds the button after the activity
        // is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }
}
