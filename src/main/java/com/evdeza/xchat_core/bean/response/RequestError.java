/*
 * Carries a request failure either as an HTTP response or as a plain message or cause. getErrorStr
 * turns any of these into text a user can read.
 */
package com.evdeza.xchat_core.bean.response;

import android.text.TextUtils;

/**
 * 一次请求失败的原因。服务器有应答（HTTP错误）时 {@link #responseData} 带着状态码和应答体；
 * 超时、没有网络等情况下 {@link #responseData} 为 null。
 */
public class RequestError extends Exception {

    public static final String NETWORK_ERROR = "网络异常，请检查网络后重试";

    /**
     * Final and set by every constructor; it is non-null only when built from a ResponseData.
     */
    public final ResponseData responseData;

    public RequestError() {
        super();
        responseData = null;
    }

    public RequestError(ResponseData responseData) {
        super();
        this.responseData = responseData;
    }

    public RequestError(String message) {
        super(message);
        responseData = null;
    }

    public RequestError(Throwable cause) {
        super(cause);
        responseData = null;
    }

    /**
     * 可以展示给用户的错误说明：优先取服务器应答体里的 message，其次是构造时给的信息，最后是通用的网络异常提示。
     * 不会返回 null。
     */
    public String getErrorStr() {
        // Example: status 500 with the body {"code":500,"message":"服务器繁忙"} returns that message.
        // If the body is empty, getResult has a null message, so the check moves on to the next
        // rule.
        if (responseData != null) {
            String message = responseData.getResult().getMessage();
            if (!TextUtils.isEmpty(message)) {
                return message;
            }
        }
        // 由其它异常包装来的（超时、断网等）统一提示网络异常
        if (getCause() == null && !TextUtils.isEmpty(getMessage())) {
            return getMessage();
        }
        // Example: new RequestError(new SocketTimeoutException()) has a cause, so this line is
        // reached even though getMessage() is not empty.
        return NETWORK_ERROR;
    }
}
