/*
 * Presents the login screen and starts one of three login paths: phone and password, WeChat, or
 * QQ. Taps arrive in onClick, which validates input, shows a progress dialog and hands the request
 * to the IAuthCore core. Outcomes come back through the IAuthClient event handlers onLogin and
 * onLoginFail, which dismiss the dialog and then either finish the screen or toast the error. QQ
 * results also pass through qqLoginListener, which onActivityResult feeds and which forwards
 * success to the core. The uid field records a successful login, so onDestroy stops RequestService
 * only when no login happened.
 */
package com.evdeza.papa.ui.login;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.evdeza.papa.R;
import com.evdeza.papa.UIHelper;
import com.evdeza.papa.base.BaseActivity;
import com.evdeza.papa.common.widget.dialog.DialogManager;
import com.evdeza.papa.service.RequestService;
import com.evdeza.papa.ui.setting.LabActivity;
import com.evdeza.papa.utils.ToastHelper;
import com.evdeza.papa.utils.ChannelUtil;
import com.evdeza.papa.utils.InputChecker;
import com.evdeza.papa.utils.LongPressUtil;
import com.evdeza.xchat_core.auth.AccountInfo;
import com.evdeza.xchat_core.auth.BaseUiListener;
import com.evdeza.xchat_core.auth.IAuthClient;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.statistic.StatisticManager;
import com.evdeza.xchat_core.statistic.protocol.StatisticsProtocol;
import com.evdeza.xchat_framework.coremanager.CoreEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager;
import com.evdeza.xchat_framework.util.config.BasicConfig;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText accountInput;
    private EditText passwordInput;
    private ImageView wxLoginView, qqLoginView;
    private RadioButton agreementCheck;
    private BaseUiListener qqLoginListener;
    /**
     * Runtime permissions requested together by checkPermissions each time the screen is created.
     */
    private final String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO};

    /**
     * Stays 0 until onLogin stores the account's uid; onDestroy reads it to decide whether
     * RequestService must be stopped.
     */
    long uid = 0;
    public static void start(Context context) {
        // Plain entry, identical to a kick-out start with the flag false, so no offline notice is
        // shown.
        startKickOut(context, false);
    }
    /**
     * 重复登录挤下线
     */
    public static void startKickOut(Context context, boolean kickOut) {
        Intent intent = new Intent(context, LoginActivity.class);
        // Read back in showKickOutDialog, where an absent extra counts as false.
        intent.putExtra("KICK_OUT", kickOut);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        //应对被踢下线的情况
        showKickOutDialog();
        initViews();
        bindListeners();
        checkPermissions();
        // Started on every creation of the screen; the matching stop in onDestroy runs only when
        // no login succeeded.
        RequestService.start(LoginActivity.this);
    }

    private void showKickOutDialog() {
        if (getIntent().getBooleanExtra("KICK_OUT", false)) {
            // 判断被踢出来是什么类型的设备，以便给出提示
            int kickedClientType = NIMClient.getService(AuthService.class).getKickedClientType();
            String device;
            switch (kickedClientType) {
                case 4:
                    device = "电脑端";
                    break;
                case 16:
                    device = "网页端";
                    break;
                case 32:
                    device = "服务端";
                    break;
                default:
                    device = "移动端";
                    break;
            }

            //弹一个窗
            getDialogManager().showOkAndLabelDialog("你的帐号在" + device + "登录，被踢出下线，请确定帐号信息安全", "下线通知", true, true, false, false,new DialogManager.OkDialogListener() {
                // Confirming only closes the notice; the user stays on the login screen.
                @Override
                public void onOk() {
                }
            });
        }
    }

    /**
     * 检测权限
     */
    private void checkPermissions() {
        checkPermission(() -> onPermissionsGranted(), R.string.ask_again, permissions);
    }

    private static void onPermissionsGranted() {
    }

    private void bindListeners() {
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_register).setOnClickListener(this);
        findViewById(R.id.btn_forget).setOnClickListener(this);
        agreementCheck.setOnClickListener(this);
        wxLoginView.setOnClickListener(this);
        qqLoginView.setOnClickListener(this);

        // Shared by the QQ login call in onClick and by onActivityResult, so it must exist before
        // either runs; creating it here during onCreate guarantees that.
        qqLoginListener = new BaseUiListener() {
            @Override
            public void onCancel() {
                super.onCancel();
                // Cancel and error both go through onLoginFail, so the progress dialog opened for
                // QQ is dismissed and the reason is toasted.
                LoginActivity.this.onLoginFail("QQ登录取消");
            }

            @Override
            public void onError(UiError uiError) {
                super.onError(uiError);
                LoginActivity.this.onLoginFail("QQ登录失败");
            }

            @Override
            public void onComplete(Object o) {
                super.onComplete(o);
                // Success is handed to the auth core; the screen closes only later, when onLogin
                // fires.
                CoreManager.getCore(IAuthCore.class).qqLoginSuccess(o);
            }
        };
    }

    private void initViews() {
        accountInput = (EditText) findViewById(R.id.et_account);
        // Caps the account at 11 characters; the password below is capped at 16.
        accountInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        passwordInput = (EditText) findViewById(R.id.et_password);
        passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        wxLoginView = (ImageView) findViewById(R.id.img_wx_loging);
        qqLoginView = (ImageView) findViewById(R.id.img_qq_loging);
        agreementCheck = (RadioButton) findViewById(R.id.rb_agreement);
        ((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.login_version, BasicConfig.getLocalVersionName(this)));
        //长按logo跳转到实验室页面
        LongPressUtil.setLongPress(getHandler(), findViewById(R.id.logo), 5000L, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                startActivity(new Intent(LoginActivity.this, LabActivity.class));
                return false;
            }
        });

        //判断渠道号是不是应用宝，是应用宝，显示勾选用户协议选项
        if (Objects.equals(ChannelUtil.getChannel(), "yingyongbao")) {
            agreementCheck.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back sends the whole task to the background instead of finishing, so the app leaves
            // the foreground while the login screen stays alive.
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // A fresh map for each tap; only the three login branches fill it with loginType for the
        // statistics event.
        Map<String, String> map = new HashMap<>();

        switch (v.getId()) {
            case R.id.btn_login:
                // Lower-cased before validation and login, so the account is sent in lower case
                // whatever was typed.
                String account = accountInput.getText().toString().toLowerCase();
                String pswInput = passwordInput.getText().toString();

                // Login and the progress dialog happen only if both checks pass, but the
                // statistics event below is recorded on every tap either way.
                if (InputChecker.checkAccount(account) && InputChecker.checkPassword(pswInput)) {
                    CoreManager.getCore(IAuthCore.class).login(account, pswInput);
                    // Cancelable, so the user can close the dialog while the request is still
                    // running.
                    showProgress("正在登录...", true, (DialogInterface.OnDismissListener) LoginActivity::onProgressDismiss);
                }
                map.put("loginType", "mobile");
                StatisticManager.Instance().onEvent(LoginActivity.this,StatisticsProtocol.Event.EVENT_LOGIN,"登录类型",map);
                break;
            case R.id.img_wx_loging:
                // Shown before the third-party call and closed later by onLoginFail or onLogin.
                getDialogManager().showProgressDialog(LoginActivity.this, "请稍后");
                CoreManager.getCore(IAuthCore.class).wxLogin();
                map.put("loginType", "wechat");
                StatisticManager.Instance().onEvent(LoginActivity.this,StatisticsProtocol.Event.EVENT_LOGIN,"登录类型",map);
                break;
            case R.id.img_qq_loging:
                getDialogManager().showProgressDialog(LoginActivity.this, "请稍后");
                CoreManager.getCore(IAuthCore.class).qqLogin(LoginActivity.this, qqLoginListener);
                map.put("loginType", "qq");
                StatisticManager.Instance().onEvent(LoginActivity.this,StatisticsProtocol.Event.EVENT_LOGIN,"登录类型",map);
                break;
            // Tapping the agreement option also opens the agreement page.
            case R.id.rb_agreement://协议页
                UIHelper.openUserAgreement(this);
                break;
            case R.id.btn_register:
                UIHelper.openRegister(this);
                break;
            case R.id.btn_forget:
                UIHelper.openForgetPassword(this);
                break;
        }
    }

    private static void onProgressDismiss(DialogInterface dialogInterface) {

    }

    private void showProgress(String message, boolean cancelable, DialogInterface.OnDismissListener onDismissListener) {
        // The same flag is passed for both cancel settings of the progress dialog.
        getDialogManager().showProgressDialog(LoginActivity.this, message, cancelable, cancelable, onDismissListener);
    }

    @CoreEvent(clientType = IAuthClient.class)
    public void onLoginFail(String errorMsg) {
        getDialogManager().dismissDialog();
        ToastHelper.show(errorMsg);
    }

    @CoreEvent(clientType = IAuthClient.class)
    public void onLogin(AccountInfo accountInfo) {
        // Recording the uid marks success, so onDestroy leaves RequestService running after
        // finish.
        uid = accountInfo.getUid();
        getDialogManager().dismissDialog();
        finish();
    }

    @Override
    protected boolean showGlobalNotice() {
        return false;
    }

    @Override
    protected void onDestroy() {
        accountInput = null;
        passwordInput = null;
        // A uid below 1 means onLogin never ran, so the service started in onCreate is stopped.
        if (uid < 1) {
            RequestService.stop(LoginActivity.this);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result goes to the QQ SDK with the shared listener.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginListener);
        // For this one request and result code pair, the data is also passed to handleResultData
        // with the same listener.
        if (requestCode == 10100) {
            if (resultCode == 11101) {
                Tencent.handleResultData(data, qqLoginListener);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
