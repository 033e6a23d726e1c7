/*
 * Registers a phone account with an SMS code, then logs straight in. Taps on get-code, register
 * and close arrive in onClick. Get-code asks the auth core for an SMS code; register validates
 * phone, code and password, shows a progress dialog and calls register. Results come back through
 * the IAuthClient handlers: onSmsSuccess starts a 60-second SmsCodeTimer on the get-code button,
 * and onRegister logs in with the phone and password kept from the register tap, then closes.
 */
package com.evdeza.papa.ui.login;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.evdeza.papa.R;
import com.evdeza.papa.UIHelper;
import com.evdeza.papa.base.BaseActivity;
import com.evdeza.papa.utils.InputChecker;
import com.evdeza.xchat_core.auth.IAuthClient;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.utils.Logger;
import com.evdeza.xchat_framework.coremanager.CoreEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneInput;
    private EditText passwordInput;
    private EditText codeInput;
    private Button getCodeButton;
    private ImageView closeView;
    /**
     * At most one countdown runs; it is replaced on each SMS success and cancelled on destroy.
     */
    private SmsCodeTimer timer;
    /**
     * Kept from the last register tap because onRegister needs them for the follow-up login.
     */
    private String phone;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initViews();
        bindListeners();
    }

    public void initViews() {
        phoneInput = (EditText) findViewById(R.id.et_phone);
        phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        passwordInput = (EditText) findViewById(R.id.et_psw);
        passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        codeInput = (EditText) findViewById(R.id.et_code);
        // The verification code is capped at 8 characters, the phone at 11 and the password at 16.
        codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        getCodeButton = ((Button) findViewById(R.id.btn_get_code));
        closeView = (ImageView) findViewById(R.id.iv_close);
        // The radio button only opens the agreement page; this class never reads its checked
        // state.
        findViewById(R.id.radioButton).setOnClickListener(this::openAgreement);
    }

    private void openAgreement(View view) {
        UIHelper.openUserAgreement(this);
    }

    public void bindListeners() {
        findViewById(R.id.btn_regist).setOnClickListener(this::onClick);
        getCodeButton.setOnClickListener(this::onClick);
        closeView.setOnClickListener(this::onClick);
    }

    @CoreEvent(clientType = IAuthClient.class)
    public void onRegisterFail(String msg) {
        toast(msg);
        getDialogManager().dismissDialog();
    }

    @CoreEvent(clientType = IAuthClient.class)
    public void onRegister() {
        toast("注册成功！");
        // Login is requested before the screen finishes, so its result goes to whichever handler
        // receives the login event.
        CoreManager.getCore(IAuthCore.class).login(phone, password);
        getDialogManager().dismissDialog();
        finish();
    }

    @CoreEvent(clientType = IAuthClient.class)
    public void onSmsFail(String msg) {
        toast(msg);
        Logger.error("RegisterActivity", "获取短信失败!");
    }

    @CoreEvent(clientType = IAuthClient.class)
    public void onSmsSuccess() {
        toast("验证码已发送");
        // Cancelling any running countdown first keeps two timers from writing to the same button.
        if (timer != null) {
            timer.cancel();
        }
        // 60000 ms in total with 1000 ms ticks, so the button counts down from about 59 to 1
        // second before it is re-enabled.
        timer = new SmsCodeTimer(getCodeButton, 60000, 1000);
        timer.start();
    }

    @Override
    protected boolean showGlobalNotice() {
        return false;
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
        // Runs after super.onDestroy, so a registering progress dialog that is still open gets
        // closed.
        getDialogManager().dismissDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_code:
                String phoneNumber = phoneInput.getText().toString().trim();
                if (InputChecker.checkPhone(phoneNumber)) {
                    CoreManager.getCore(IAuthCore.class).requestSMSCode(phoneNumber, 1);
                }
                break;
            case R.id.btn_regist:
                phone = phoneInput.getText().toString().trim();
                // Trimmed here, so leading and trailing spaces are dropped before validation and
                // registration.
                password = passwordInput.getText().toString().trim();
                String code = codeInput.getText().toString().trim();
                // Nothing is sent unless all three checks pass.
                if (InputChecker.checkPhone(phone) && InputChecker.checkCode(code) && InputChecker.checkPassword(password)) {
                    getDialogManager().showProgressDialog(RegisterActivity.this, "正在注册...");
                    CoreManager.getCore(IAuthCore.class).register(phone, code, password);
                }
                break;
            case R.id.iv_close:
                finish();
                break;
        }
    }
}
