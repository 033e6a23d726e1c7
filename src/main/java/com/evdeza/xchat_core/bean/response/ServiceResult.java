/*
 * Models the server's common JSON envelope: a status code, a user-facing message and a typed
 * payload. Subclasses fix T for each endpoint, and ResponseData parses into the raw form.
 */
package com.evdeza.xchat_core.bean.response;

import android.text.TextUtils;

/**
 * 服务器统一返回格式: {"code":200,"message":"...","data":...}
 * code 为 200 表示成功，其余为业务错误码（例如 2103 余额不足，8000 礼物已过期），message 为可以直接展示给用户的说明。
 */
public class ServiceResult<T> {

    /**
     * Success is this exact value; any other code, including other 2xx values, counts as failure.
     */
    public static final int SC_SUCCESS = 200;

    /**
     * 余额不足
     */
    public static final int CODE_BALANCE_NOT_ENOUGH = 2103;

    /**
     * 礼物已下架/过期
     */
    public static final int CODE_GIFT_OUT_OF_DATE = 8000;

    private static final String DEFAULT_ERROR_MESSAGE = "请求失败，请稍后再试";

    /**
     * Stays 0 when the JSON has no code field, so isSuccess is false in that case.
     */
    private int code;
    private String message;
    private T data;

    public boolean isSuccess() {
        return code == SC_SUCCESS;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * 用于提示用户的错误信息：服务器没有给 message 时返回一条通用提示，不会返回 null。
     */
    public String getError() {
        // Same result as getErrorMessage; both names are kept for callers.
        return getErrorMessage();
    }

    public String getErrorMessage() {
        // Example: a message of "" or null gives DEFAULT_ERROR_MESSAGE, while "余额不足" is returned
        // unchanged.
        return TextUtils.isEmpty(message) ? DEFAULT_ERROR_MESSAGE : message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ServiceResult{code=" + code + ", message='" + message + "', data=" + data + '}';
    }
}
