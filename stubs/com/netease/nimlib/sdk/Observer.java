/* Stand-in for the NetEase IM SDK's Observer: what the app registers with the observer services. */
package com.netease.nimlib.sdk;

public interface Observer<T> {
    void onEvent(T t);
}
