package com.evdeza.xchat_core.auth;

import com.evdeza.xchat_core.bean.response.ServiceResult;

import io.reactivex.y;

import retrofit2.a.f;
import retrofit2.a.o;
import retrofit2.a.t;

/**
 * Paths are relative, so the base address comes from whatever builds this interface. Going by the
 * paths, setPayPwd targets user/paymentPasswd/reset without an old password, while resetPayPwd
 * targets user/paymentPasswd/modify and needs the old one. Every call except verifyCode also sends
 * a ticket.
 */
public interface Api {
    /**
     * 设置交易密码
     *
     * @param uid    用户uid
     * @param passwd    新交易密码
     * @param ticket ticket
     */
    @o(a = "user/paymentPasswd/reset")
    y<ServiceResult<String>> setPayPwd(@t(a = "uid") String uid, @t(a = "newPasswd") String passwd,
                                          @t(a = "ticket") String ticket);

    /**
     * 修改交易密码
     *
     * @param uid    用户uid
     * @param oldpasswd    旧交易密码
     * @param newpasswd    新交易密码
     * @param ticket ticket
     */
    @o(a = "user/paymentPasswd/modify")
    y<ServiceResult<String>> resetPayPwd( @t(a = "uid") String uid, @t(a = "oldPasswd") String oldpasswd,
                                               @t(a = "newPasswd") String newpasswd, @t(a = "ticket") String ticket);

    /**
     * 绑定手机
     *
     * @param uid    用户uid
     * @param phone    手机号
     * @param code    验证码
     * @param ticket ticket
     */
    @o(a = "withDraw/phone")
    y<ServiceResult<String>> bindPhone(@t(a = "uid") String uid, @t(a = "phone") String phone,
                                           @t(a = "code") String code, @t(a = "ticket") String ticket);

    //验证验证码
    @f(a = "sms/verify")
    y<ServiceResult<String>> verifyCode(@t(a = "mobile") String mobile, @t(a = "code") String code);
    //修改登录密码
    @o(a = "acc/pwd/modify")
    y<ServiceResult<String>> changeLoginPwd(@t(a = "phone") String phone, @t(a = "pwd") String pwd, @t(a = "newPwd") String newPwd, @t(a = "ticket") String ticket);
    //设置登录密码
    @o(a = "acc/pwd/set")
    y<ServiceResult<String>> setLoginPwd(@t(a = "phone") String phone, @t(a = "newPwd") String newPwd, @t(a = "uid") String uid, @t(a = "ticket") String ticket);


}
