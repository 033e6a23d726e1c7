package com.evdeza.papa.libcommon.callback;

/**
 * 接口请求的结果回调：成功时 onSuccess(data)，失败时 onFail(错误码, 错误信息)。
 * An abstract class (Kotlin callers write {@code object : ApiCallback<T>()}).
 */
public abstract class ApiCallback<T> {

    public abstract void onSuccess(T data);

    public abstract void onFail(int code, String error);
}
