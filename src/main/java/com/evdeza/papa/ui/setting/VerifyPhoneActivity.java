/*
 * Phone verification screen with two uses, chosen by the isForgetPwd extra. With it, the code is
 * checked through Api.verifyCode, and a success opens ModifyPwdActivity in mode 3 to set a payment
 * password. Without it, the phone and code are sent to Api.bindPhone to change the bound number.
 * sendCode requests an SMS code, shows and hides a loading state over RxBus, and starts a
 * 60-second countdown on the send button that onDestroy cancels.
 */
package com.evdeza.papa.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.evdeza.papa.R;
import com.evdeza.papa.base.BaseBindingActivity;
import com.evdeza.papa.binding.ActivityVerifyPhoneBinding;
import com.evdeza.papa.libcommon.annotation.LayoutResId;
import com.evdeza.papa.libcommon.rxbus.RxBus;
import com.evdeza.papa.libcommon.net.http.ServiceFactory;
import com.evdeza.papa.ui.login.SmsCodeTimer;
import com.evdeza.papa.utils.InputValidator;
import com.evdeza.papa.utils.RegexUtils;
import com.evdeza.xchat_core.auth.Api;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.smscode.CodeModel;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.utils.net.ErrorConsumer;
import com.evdeza.xchat_core.utils.net.RxHelper;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

@LayoutResId(layoutResId = R.layout.activity_verify_phone)
public class VerifyPhoneActivity extends BaseBindingActivity<ActivityVerifyPhoneBinding> {

    /**
     * Created anew on each successful send and null until the first code is sent, hence the null
     * check in onDestroy.
     */
    private SmsCodeTimer smsCodeTimer;
    /**
     * 是否是忘记密码操作
     */
    private boolean isForgetPwd;

    public static void start(Context mContext, boolean isForgetPwd) {
        Intent intent = new Intent(mContext, VerifyPhoneActivity.class);
        intent.putExtra("isForgetPwd", isForgetPwd);
        mContext.startActivity(intent);
    }

    @Override
    protected void init() {
        isForgetPwd = getIntent().getBooleanExtra("isForgetPwd", false);

        initTitleBar(isForgetPwd ? "验证手机号" : "更改绑定手机号");
        // In the forget flow the field is filled with the cached phone and locked, but only when
        // cached info exists and its phone is non-empty; otherwise the user types it.
        if (isForgetPwd) {
            if (CoreManager2.getCore(IUserCore.class).getCacheLoginUserInfo() != null
                    && !TextUtils.isEmpty(CoreManager2.getCore(IUserCore.class).getCacheLoginUserInfo().getPhone())) {
                binding.etPhone.setText(CoreManager2.getCore(IUserCore.class).getCacheLoginUserInfo().getPhone());
                binding.etPhone.setEnabled(false);
            }
        }

        binding.btnSendCode.setOnClickListener(this::onSendCodeClick);
        binding.btnNext.setOnClickListener(this::onNextClick);
    }

    private void onSendCodeClick(View v) {
        sendCode();
    }

    private void onNextClick(View v) {
        submit();
    }

    private void submit() {
        String code = binding.etCode.getText().toString().trim();
        String newPhone = binding.etPhone.getText().toString().trim();
        //先验证手机号
        if (!InputValidator.validatePhoneStrict(newPhone)) {
            return;
        }
        //再验证验证码
        if (!InputValidator.validateVerificationCode(code)) {
            return;
        }

        if (isForgetPwd) {
            //验证码输入完成了，调用服务器的API
            doVerifyCode(newPhone, code);
        } else {
            doBindPhone(newPhone, code);
        }
    }

    private void doBindPhone(String newPhone, String code) {
        //调用换绑接口
        ServiceFactory
                .create(Api.class)
                .bindPhone(CoreManager2.getCore(IAuthCore.class).getCurrentUid() + "",
                        newPhone,
                        code,
                        CoreManager2.getCore(IAuthCore.class).getTicket())
                .compose(RxHelper.singleMainResult(true))
                .doOnError(new ErrorConsumer(true))
                .subscribe(this::onBindSuccess);
    }

    private void onBindSuccess(String result) throws Exception {
        toast("修改成功");
        finish();
    }

    private void doVerifyCode(@NonNull String phone, String code) {
        ServiceFactory
                .create(Api.class)
                .verifyCode(phone, code)
                .compose(RxHelper.singleMainResult(true))
                .doOnError(new ErrorConsumer(true))
                .subscribe(this::onVerifySuccess);
    }

    private void onVerifySuccess(String result) throws Exception {
        //输入成功，进入设置支付密码的界面
        ModifyPwdActivity.start(this, 3);
        finish();
    }

    private void sendCode() {
        String newPhone = binding.etPhone.getText().toString().trim();
        //验证手机号是否正确
        if (!isForgetPwd && !RegexUtils.isPhone(newPhone)) {
            toast("请输入正确的手机号");
            return;
        }
        //显示加载效果
        RxBus.getDefault().post("show");

        // The code type argument is 6 in the forget flow and 7 when rebinding. doFinally runs
        // after success or error, so the loading posted as "show" is hidden again either way.
        CodeModel.get()
                .sendCode(newPhone, isForgetPwd ? 6 : 7)
                .doOnError(this::onSendCodeError)
                .doFinally(VerifyPhoneActivity::hideLoading)
                .subscribe(this::onCodeSent);
    }

    private void onSendCodeError(Throwable e) throws Exception {
        toast(e.getMessage());
    }

    /**
     * Static because it touches no instance state, which lets it serve as the doFinally action by
     * method reference.
     */
    private static void hideLoading() throws Exception {
        //隐藏加载效果
        RxBus.getDefault().post("hide");
    }

    private void onCodeSent(String smsCodeKey) throws Exception {
        toast("验证码已发送到您的手机，请注意查收");
        // 60 * 1000 ms in total with 1000 ms steps gives a 60-second countdown on the send button,
        // ticking once per second.
        smsCodeTimer = new SmsCodeTimer(binding.btnSendCode, 60 * 1000, 1000);
        smsCodeTimer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (smsCodeTimer != null) {
            smsCodeTimer.cancel();
        }
    }

    @Override
    protected int setBgColor() {
        return R.color.blue_center;
    }
}
