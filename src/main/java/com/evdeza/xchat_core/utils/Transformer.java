/*
 * Generic SingleTransformer that only moves work between threads, doing the same as
 * RxHelper.handleSchedulers.
 */
package com.evdeza.xchat_core.utils;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 请求在 io 线程执行、结果回到主线程；不改动数据（返回的 ServiceResult 由调用方自己判断 isSuccess）。
 * 用法：{@code api.xxx().compose(new Transformer<>())}
 */
public class Transformer<T> implements SingleTransformer<T, T> {

    @Override
    public SingleSource<T> apply(Single<T> upstream) {
        // Disposal is also sent to an io thread, so cancelling from the main thread does not run
        // the network call's teardown on the main thread.
        return upstream.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
