/* Stand-in for the NetEase IM SDK's RequestCallback: the outcome of one SDK call (code 200 = success). */
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
