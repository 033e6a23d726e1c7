/* Stand-in for the NetEase IM SDK's AbortableFuture: an InvocationFuture that may be aborted. */
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> extends InvocationFuture<T> {
    boolean abort();
}
