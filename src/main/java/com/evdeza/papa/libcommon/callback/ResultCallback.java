package com.evdeza.papa.libcommon.callback;

/**
 * 结果回调，是一种 {@link ApiCallback}，可以传给任何接收 ApiCallback 的请求方法。
 */
public abstract class ResultCallback<T> extends ApiCallback<T> {
}
