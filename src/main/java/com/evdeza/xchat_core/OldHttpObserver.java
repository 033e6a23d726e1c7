/*
 * Adapts a single-value RxJava observer so that errors reach subclasses through onFail as a
 * RequestError. Subclasses implement onFail and onSuccess, and subscription is ignored.
 */
package com.evdeza.xchat_core;

import com.evdeza.xchat_core.bean.response.RequestError;
import com.evdeza.xchat_core.bean.response.ResponseData;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import retrofit2.HttpException;
import retrofit2.Response;

public abstract class OldHttpObserver<T> implements SingleObserver<T> {

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onError(Throwable e) {
        try {
            if (e instanceof HttpException) {
                Response<?> response = ((HttpException) e).response();
                // Wraps the HTTP status code and the raw error body. If reading the body throws,
                // the catch below passes an empty RequestError instead.
                ResponseData res = new ResponseData(response.code(), response.errorBody().bytes());
                onFail(new RequestError(res));
            } else {
                onFail(new RequestError());
            }
        } catch (Exception ignore) {
            onFail(new RequestError());
        }
    }

    public abstract void onFail(RequestError error);
}
