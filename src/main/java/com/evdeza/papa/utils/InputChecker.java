/*
 * Checks login and registration form fields. Each method hands the value to one InputValidator
 * rule and returns that rule's boolean result unchanged.
 */
package com.evdeza.papa.utils;

import com.evdeza.papa.R;

/**
 * 登录、注册表单的输入检查：不合格时 toast 出原因并返回 false（规则见 InputValidator）。
 */
public class InputChecker {

    /**
     * 手机号：11 位、1 开头。
     */
    public static boolean checkPhone(String phone) {
        return InputValidator.validatePhoneStrict(phone);
    }

    /**
     * 登录账号（手机号或数字账号）：不为空且全是数字。
     */
    public static boolean checkAccount(String account) {
        // The account uses validatePhone, the looser of the two phone rules. checkPhone uses
        // validatePhoneStrict.
        return InputValidator.validatePhone(account);
    }

    /**
     * 短信验证码：不为空。
     */
    public static boolean checkCode(String code) {
        return InputValidator.validateVerificationCode(code);
    }

    /**
     * 密码：6 到 16 位。
     */
    public static boolean checkPassword(String password) {
        // The string resource id goes to the validator along with the password.
        return InputValidator.validatePasswordLength(password, R.string.input_password);
    }
}
