/*
 * Input checks for phone, password and verification-code forms. Each method returns whether its
 * value passes and, on failure, shows a short toast from a string resource. Checks run in order,
 * so an empty value shows the empty-input message and never reaches the format check. Format rules
 * come from RegexUtils; the length and match rules are inline.
 */
package com.evdeza.papa.utils;

import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.widget.Toast;

import com.evdeza.papa.R;
import com.evdeza.xchat_framework.util.config.BasicConfig;
import com.evdeza.xchat_framework.util.util.ToastUtils;

public class InputValidator {
    /**
     * 手机号输入不合法检查
     *
     * @param phone
     * @return
     */
    public static boolean validatePhone(String phone) {

        // Looser phone check: only RegexUtils.isDigits is applied after the empty test, while
        // validatePhoneStrict uses RegexUtils.isPhone.
        if (TextUtils.isEmpty(phone)) {
            showMessage(R.string.input_phone);
            return false;
        }else if (!RegexUtils.isDigits(phone)) {
            showMessage(R.string.input_correct_phone);
            return false;
        }
        return true;
    }
    /**
     * 手机号输入不合法检查
     *
     * @param phone
     * @return
     */
    public static boolean validatePhoneStrict(String phone) {

        if (TextUtils.isEmpty(phone)) {
            showMessage(R.string.input_phone);
            return false;
        }else if (!RegexUtils.isPhone(phone)) {
            showMessage(R.string.input_correct_phone);
            return false;
        }
        return true;
    }

    /**
     * 密码输入不合法检查
     *
     * @param password
     * @return
     */
    public static boolean validatePassword(String password) {

        // Only emptiness is checked here; length limits are in validatePasswordLength.
        if (TextUtils.isEmpty(password)) {
            showMessage(R.string.input_password);
            return false;
        }else
            return true;
    }

    /**
     * 旧密码输入不合法检查
     *
     * @param password
     * @return
     */
    public static boolean validateOldPassword(String password) {

        if (TextUtils.isEmpty(password)) {
            showMessage(R.string.input_old_password);
            return false;
        }else
            return true;
    }

    /**
     * 密码输入不合法检查
     *
     * @param password
     * @return
     */
    public static boolean validatePayPassword(String password, @StringRes int emptyPwdId) {

        // The caller supplies the empty-input message. RegexUtils.isSixDigits then decides the
        // format.
        if (TextUtils.isEmpty(password)) {
            showMessage(emptyPwdId);
            return false;
        }else if (!RegexUtils.isSixDigits(password)){
            showMessage(R.string.input_correct_pay_password);
            return false;
        }else
            return true;
    }


    /**
     * 校验两个密码的合法性
     *
     * @param pwd
     * @param confirmPwd
     * @return
     */
    public static boolean validatePasswordsMatch(String pwd, String confirmPwd) {
        // If either value is empty this returns false without a toast.
        if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(confirmPwd))
            return false;
        // Exact, case-sensitive comparison, so a trailing space makes the two passwords differ.
        if(!pwd.equals(confirmPwd)){
            showMessage(R.string.passwords_disagree);
            return false;
        }
        return true;
    }

    /**
     * 密码长度不合法检查
     *
     * @param password
     * @return
     */
    public static boolean validatePasswordLength(String password, @StringRes int emptyPwdId) {
        if (TextUtils.isEmpty(password)) {
            showMessage(emptyPwdId);
            return false;
        }else if (password.length() < 6 || password.length() > 16) {
            showMessage(R.string.input_correct_password);
            return false;
        }
        return true;
    }

    /**
     * 验证码输入不合法检测
     *
     * @param verification
     * @return
     */
    public static boolean validateVerificationCode(String verification) {

        if (TextUtils.isEmpty(verification)) {
            showMessage(R.string.input_verification_code);
            return false;
        }
        return true;
    }

    /**
     * Uses the framework ToastUtils with BasicConfig's app context, not the ToastUtils in this
     * package.
     */
    private static void showMessage(@StringRes int content) {
        ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), content, Toast.LENGTH_SHORT);
    }


}
