/*
 * OkHttp interceptor that rebuilds the URL of any request carrying the marker header from its
 * scheme, host, port and encoded path only, and then removes that header before sending. As a
 * result, every query parameter present when this interceptor runs is dropped, along with any user
 * info and fragment. Requests without the header pass through unchanged.
 */
package com.evdeza.xchat_core.interceptor;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * header NO_PARAMS_HEADER 请求不需要params
 */
public final class NoParamsInterceptor  implements Interceptor {
    /**
     * Written in name:value form so it can be used directly as a header line. Only the key before
     * the colon is looked up, so any value triggers the stripping.
     */
    public static final String NO_PARAMS_HEADER = "_NO_PARAMS_HEADER_:1";
    private static final String NO_PARAMS_HEADER_KEY = "_NO_PARAMS_HEADER_";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (request.headers().get(NO_PARAMS_HEADER_KEY) != null) {
            HttpUrl.Builder builder = new HttpUrl.Builder()
                    .scheme(request.url().scheme())
                    .host(request.url().host()).port(request.url().port())
                    .encodedPath(request.url().encodedPath());
            Request.Builder newRequest = request.newBuilder().removeHeader(NO_PARAMS_HEADER_KEY);
            newRequest.url(builder.build());
            return chain.proceed(newRequest.build());
        } else {
            return chain.proceed(request);
        }

    }
}
