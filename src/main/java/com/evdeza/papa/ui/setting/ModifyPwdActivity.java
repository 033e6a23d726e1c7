/*
 * Form for changing or setting a login or payment password, driven by an int mode: 1 change login,
 * 2 change payment, 3 set payment, 4 set login. init may remap the requested mode from the cached
 * login user's bind flags, and it adjusts the title, visible fields and input filters to match.
 * commit validates the fields for the current mode. Only if every check passes does it send the
 * matching Api request, with values passed through DESAndBase64 and the auth ticket. On success
 * the user info is requested again and the screen closes.
 */
package com.evdeza.papa.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.text.InputFilter;
import android.view.View;

import com.evdeza.papa.AppNavigator;
import com.evdeza.papa.R;
import com.evdeza.papa.base.BaseBindingActivity;
import com.evdeza.papa.binding.ActivityModifyPwdBinding;
import com.evdeza.papa.libcommon.annotation.LayoutResId;
import com.evdeza.papa.libcommon.net.http.ServiceFactory;
import com.evdeza.papa.utils.InputValidator;
import com.evdeza.xchat_core.auth.Api;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.utils.net.ErrorConsumer;
import com.evdeza.xchat_core.utils.net.RxHelper;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import io.reactivex.Single;

@LayoutResId(layoutResId = R.layout.activity_modify_pwd)
public class ModifyPwdActivity extends BaseBindingActivity<ActivityModifyPwdBinding> {

    /**
     * Mode decided in init and read by commit and the forget button; a value outside 1 to 4 leaves
     * the form without any request.
     */
    private int pwdType;

    /**
     * Callers pass the requested mode, but init may replace it, so type 2 can arrive as 3 and type
     * 1 as 4.
     */
    public static void start(Context mContext, int type) {
        Intent intent = new Intent(mContext, ModifyPwdActivity.class);
        intent.putExtra("type", type);
        mContext.startActivity(intent);
    }

    @Override
    protected void init() {
        // Defaults to 1 (change login password) when no extra is given.
        pwdType = getIntent().getIntExtra("type", 1);

        //没有设置过支付密码
        if (pwdType == 2 && CoreManager2.getCore(IUserCore.class).getCacheLoginUserInfo() != null
                && !CoreManager2.getCore(IUserCore.class).getCacheLoginUserInfo().isBindPaymentPwd()) {
            // Example: start(ctx, 2) for a user whose cached info reports no payment password
            // bound becomes mode 3. That gives the set-payment title, a bind button label and no
            // old-password field. Without cached user info, the requested mode 2 is kept.
            pwdType = 3;
        }
        // Mode 1 becomes 4 only when cached info exists and isBindPasswd is false; with no cached
        // info it stays a change form.
        if (pwdType == 1) {
            //没有设置过登陆密码
            if (CoreManager2.getCore(IUserCore.class).getCacheLoginUserInfo() == null
                    || CoreManager2.getCore(IUserCore.class).getCacheLoginUserInfo().isBindPasswd()) {
                initTitleBar("修改登录密码");
            } else {
                pwdType = 4;
                initTitleBar("设置登录密码");
                // Setting modes hide the old-password field and the forget button, because commit
                // for modes 3 and 4 never reads the old value.
                binding.oldPwdInput.setVisibility(View.GONE);
                binding.btnForget.setVisibility(View.GONE);
            }
        } else if (pwdType == 2) {
            initTitleBar("修改支付密码");
            // Both payment modes get numeric six-character inputs; the login modes keep the
            // layout's input defaults.
            setupPasswordFilters();
        } else if (pwdType == 3) {
            initTitleBar("支付密码设置");
            binding.oldPwdInput.setVisibility(View.GONE);
            binding.btnForget.setVisibility(View.GONE);
            binding.btnCommit.setText("绑定");
            setupPasswordFilters();
        }
        binding.setClick(this);
    }

    /**
     * Applies to all three inputs, including the old-password one even when it is hidden in mode
     * 3. setFilters replaces any filters the edit texts already had.
     */
    private void setupPasswordFilters() {
        binding.newPwdInput.setNumberType();
        binding.confirmPwdInput.setNumberType();
        binding.oldPwdInput.setNumberType();
        binding.oldPwdInput.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        binding.newPwdInput.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        binding.confirmPwdInput.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});

        binding.newPwdInput.setPay(true);
        binding.confirmPwdInput.setPay(true);
        binding.oldPwdInput.setPay(true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_commit:
                commit();
                break;
            case R.id.btn_forget:
                // In payment mode, the forget path goes through VerifyPhoneActivity with
                // isForgetPwd true, which after a verified code reopens this screen in mode 3.
                // Other modes use AppNavigator.startForgetPsw, and either way this screen
                // finishes.
                if (pwdType == 2) {
                    VerifyPhoneActivity.start(this, true);
                } else {
                    AppNavigator.startForgetPsw(this);
                }
                finish();
                break;
        }
    }

    private void commit() {

        String oldPayPwd = binding.oldPwdInput.getText();
        String pwd = binding.newPwdInput.getText().trim();
        String confirmPwd = binding.confirmPwdInput.getText().trim();

        // Stays null when any validator fails, because each failing check breaks out of the switch
        // before the request is built.
        Single<ServiceResult<String>> single = null;
        switch (pwdType) {
            case 1:
                //修改密码
                if (!InputValidator.validateOldPassword(oldPayPwd)) {
                    break;
                }
                if (!InputValidator.validatePasswordLength(pwd, R.string.input_new_password)) {
                    break;
                }
                if (!InputValidator.validatePasswordLength(confirmPwd, R.string.input_confirm_password)) {
                    break;
                }
                if (!InputValidator.validatePasswordsMatch(pwd, confirmPwd)) {
                    break;
                }
                single = ServiceFactory
                        .create(Api.class)
                        .changeLoginPwd(CoreManager2.getCore(IUserCore.class).getCacheLoginUserInfo().getPhone(),
                                DESAndBase64(oldPayPwd), DESAndBase64(pwd),
                                CoreManager2.getCore(IAuthCore.class).getTicket());
                break;
            case 2:
                //修改支付密码
                if (!InputValidator.validateOldPassword(oldPayPwd)) {
                    break;
                }
                if (!InputValidator.validatePayPassword(pwd, R.string.input_pay_password)) {
                    break;
                }
                if (!InputValidator.validatePayPassword(confirmPwd, R.string.input_pay_confirm_password)) {
                    break;
                }
                if (!InputValidator.validatePasswordsMatch(pwd, confirmPwd)) {
                    break;
                }

                // The payment endpoints take the uid as a string, while the login endpoints
                // identify the user by the cached phone.
                single = ServiceFactory
                        .create(Api.class)
                        .resetPayPwd(CoreManager2.getCore(IAuthCore.class).getCurrentUid() + "",
                                DESAndBase64(oldPayPwd), DESAndBase64(pwd),
                                CoreManager2.getCore(IAuthCore.class).getTicket());
                break;
            case 3:
                //设置支付密码
                if (!InputValidator.validatePayPassword(pwd, R.string.input_new_password)) {
                    break;
                }
                if (!InputValidator.validatePayPassword(confirmPwd, R.string.input_confirm_password)) {
                    break;
                }
                if (!InputValidator.validatePasswordsMatch(pwd, confirmPwd)) {
                    break;
                }
                single = ServiceFactory
                        .create(Api.class)
                        .setPayPwd(CoreManager2.getCore(IAuthCore.class).getCurrentUid() + "",
                                DESAndBase64(pwd),
                                CoreManager2.getCore(IAuthCore.class).getTicket());
                break;
            case 4:
                //设置登陆密码
                if (!InputValidator.validatePasswordLength(pwd, R.string.input_new_password)) {
                    break;
                }
                if (!InputValidator.validatePasswordLength(confirmPwd, R.string.input_confirm_password)) {
                    break;
                }
                if (!InputValidator.validatePasswordsMatch(pwd, confirmPwd)) {
                    break;
                }
                single = ServiceFactory
                        .create(Api.class)
                        .setLoginPwd(CoreManager2.getCore(IUserCore.class).getCacheLoginUserInfo().getPhone(),
                                DESAndBase64(pwd),
                                CoreManager2.getCore(IAuthCore.class).getCurrentUid() + "",
                                CoreManager2.getCore(IAuthCore.class).getTicket());
                break;
        }
        // The subscription is kept in mCompositeDisposable; errors go to ErrorConsumer, and only a
        // success reaches onChangeSuccess.
        if (single != null) {
            mCompositeDisposable.add(single.compose(RxHelper.singleMainResult(true))
                    .doOnError(new ErrorConsumer(true))
                    .subscribe(this::onChangeSuccess));
        }
    }

    /**
     * Requests fresh user info for the current uid, so the cached bind flags that init reads can
     * reflect the change, then toasts and closes.
     */
    private void onChangeSuccess(String result) throws Exception {
        CoreManager2.getCore(IUserCore.class).requestUserInfo(CoreManager2.getCore(IAuthCore.class).getCurrentUid());
        toast("修改成功");
        finish();
    }

    @Override
    protected int setBgColor() {
        return R.color.blue_center;
    }
}
