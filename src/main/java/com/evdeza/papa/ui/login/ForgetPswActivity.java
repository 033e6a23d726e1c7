/*
 * Resets a forgotten password by phone number. The get-code button asks IAuthCore for an SMS code
 * through requestSMSCode. The modify button sends the phone, code and new password through
 * requestResetPsw once all three pass InputValidator. The activity is its own click listener, and
 * onClick dispatches on the view id. Outcomes arrive as IAuthClient core events: a successful code
 * request starts a 60 second resend countdown on the button, a successful reset closes the screen,
 * and failures show the given error as a toast.
 */
package com.evdeza.papa.ui.login;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.evdeza.papa.R;
import com.evdeza.papa.base.BaseActivity;
import com.evdeza.papa.utils.InputValidator;
import com.evdeza.xchat_core.auth.IAuthClient;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.utils.Logger;
import com.evdeza.xchat_framework.coremanager.CoreEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

/**
 * 忘记密码
 *
 */
public class ForgetPswActivity extends BaseActivity implements View.OnClickListener {

    private EditText pswEdit;
    private EditText codeEdit;
    private EditText phoneEdit;

    private Button getCodeButton;
    private ImageView backImage;
    private SmsCodeTimer smsCodeTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_psw);

        initViews();
        bindListeners();
    }

    public void initViews() {
        phoneEdit = findViewById(R.id.et_phone);
        // Length caps of 11, 16 and 8 characters limit what can be typed into the phone, password
        // and code fields; setFilters replaces any filters already on each field.
        phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});

        pswEdit = findViewById(R.id.et_psw);
        pswEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});

        codeEdit = findViewById(R.id.et_code);
        codeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});

        getCodeButton = findViewById(R.id.btn_get_code);
        backImage = findViewById(R.id.iv_back);
    }

    public void bindListeners() {
        findViewById(R.id.btn_modify).setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        backImage.setOnClickListener(this);
    }

    @Override
    protected boolean showGlobalNotice() {
        return false;
    }

    @CoreEvent(value = IAuthClient.class)
    public void onSmsFail(String error) {
        toast(error);
        Logger.error("RegisterActivity", "获取短信失败!");
    }

    @CoreEvent(value = IAuthClient.class)
    public void onSmsSuccess() {
        toast("验证码已发送");
        // An earlier countdown is cancelled before a new one is made, so a second success does not
        // leave two timers on the same button.
        if (smsCodeTimer != null) {
            smsCodeTimer.cancel();
        }
        // The arguments are a 60000 ms span and a 1000 ms interval, which gives 60 one-second
        // ticks.
        smsCodeTimer = new SmsCodeTimer(getCodeButton, 60 * 1000, 1000);
        smsCodeTimer.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops a countdown that still holds the button from outliving the
        // activity.
        if (smsCodeTimer != null) {
            smsCodeTimer.cancel();
            smsCodeTimer = null;
        }
        super.onDestroy();
    }

    @CoreEvent(value = IAuthClient.class)
    public void onModifyPsw() {
        toast("重置密码成功！");
        finish();
    }

    @CoreEvent(value = IAuthClient.class)
    public void onModifyPswFail(String error) {
        toast(error);
        System.out.println("error===" + error);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_modify:
                String phone = phoneEdit.getText().toString();
                String psw = pswEdit.getText().toString();
                String code = codeEdit.getText().toString();
                // The checks run in the order phone, code, password, and && stops at the first one
                // that fails, so later checks are skipped and no reset request is sent.
                if (InputValidator.validatePhoneStrict(phone)
                        && InputValidator.validateVerificationCode(code)
                        && InputValidator.validatePassword(psw)) {
                    CoreManager2.getCore(IAuthCore.class).requestResetPsw(phone, code, psw);
                }
                break;
            case R.id.btn_get_code:
                // Reuses the phone variable declared in the modify case, since the cases of one
                // switch share a scope; here the text is trimmed before validation.
                phone = phoneEdit.getText().toString().trim();
                if (InputValidator.validatePhoneStrict(phone)) {
                    CoreManager2.getCore(IAuthCore.class).requestSMSCode(phone, 3);
                }
                break;
            // Clicks from any other view are ignored.
            default:
        }
    }
}
