package com.evdeza.xchat_core.auth;

import com.evdeza.xchat_core.bean.response.ServiceResult;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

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
    @POST("user/paymentPasswd/reset")
    Single<ServiceResult<String>> setPayPwd(@Query("uid") String uid, @Query("newPasswd") String passwd,
                                          @Query("ticket") String ticket);

    /**
     * 修改交易密码
     *
     * @param uid    用户uid
     * @param oldpasswd    旧交易密码
     * @param newpasswd    新交易密码
     * @param ticket ticket
     */
    @POST("user/paymentPasswd/modify")
    Single<ServiceResult<String>> resetPayPwd( @Query("uid") String uid, @Query("oldPasswd") String oldpasswd,
                                               @Query("newPasswd") String newpasswd, @Query("ticket") String ticket);

    /**
     * 绑定手机
     *
     * @param uid    用户uid
     * @param phone    手机号
     * @param code    验证码
     * @param ticket ticket
     */
    @POST("withDraw/phone")
    Single<ServiceResult<String>> bindPhone(@Query("uid") String uid, @Query("phone") String phone,
                                           @Query("code") String code, @Query("ticket") String ticket);

    //验证验证码
    @GET("sms/verify")
    Single<ServiceResult<String>> verifyCode(@Query("mobile") String mobile, @Query("code") String code);
    //修改登录密码
    @POST("acc/pwd/modify")
    Single<ServiceResult<String>> changeLoginPwd(@Query("phone") String phone, @Query("pwd") String pwd, @Query("newPwd") String newPwd, @Query("ticket") String ticket);
    //设置登录密码
    @POST("acc/pwd/set")
    Single<ServiceResult<String>> setLoginPwd(@Query("phone") String phone, @Query("newPwd") String newPwd, @Query("uid") String uid, @Query("ticket") String ticket);


}
