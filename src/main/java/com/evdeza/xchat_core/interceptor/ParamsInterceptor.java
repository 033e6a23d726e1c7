/*
 * Appends the shared params from the constructor map, a timestamp and the current ticket to each
 * request's query, and adds sign and uid headers. APIEncryptUtil computes the sign over the
 * request's own query and body fields plus the timestamp and shared params, with ticket removed.
 * The uid and ticket come from the IAuthCore held by CoreManager2, and fall back to 0 and an empty
 * string. When the shared map is null or empty, the request passes through unchanged and unsigned.
 */
package com.evdeza.xchat_core.interceptor;

import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.utils.APIEncryptUtil;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;

/**
 * 拦截器  添加固定参数 sign  timestamp uid
 */
public class ParamsInterceptor implements Interceptor {
    /**
     * The map is stored by reference without copying, so later changes the caller makes to it
     * appear in subsequent requests.
     */
    private Map<String, String> mHttpParams;

    public ParamsInterceptor(Map<String, String> mHttpParams) {
        this.mHttpParams = mHttpParams;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The timestamp is taken once so that the signed value and the query value are the same.
        String timestamp = String.valueOf(System.currentTimeMillis());
        if (mHttpParams == null || mHttpParams.isEmpty()) {
            //直接放行
            return chain.proceed(request.newBuilder().build());
        }

        Map<String, String> params = new HashMap<>();
        if ("GET".equals(request.method())) {
            for (int i = 0; i < request.url().querySize(); i++) {
                params.put(request.url().queryParameterName(i), request.url().queryParameterValue(i));
            }
        } else if ("POST".equals(request.method())) {
            for (int i = 0; i < request.url().querySize(); i++) {
                params.put(request.url().queryParameterName(i), request.url().queryParameterValue(i));
            }
            if (request.body() != null) {
                if (request.body() instanceof FormBody) {
                    FormBody formBody = (FormBody) request.body();
                    for (int i = 0; i < formBody.size(); i++) {
                        // Names ending in [] are kept as plain keys here, and for repeated names
                        // the last value wins.
                        params.put(formBody.name(i), formBody.value(i));
                    }
                } else if (request.body() instanceof MultipartBody) {
                    // multipart bodies are left out of the signed params
                } else {
                    try {
                        Buffer buffer = new Buffer();
                        request.body().writeTo(buffer);
                        Map bodyMap = APIEncryptUtil.urlEncodeToMap(buffer.readString(Charset.forName("UTF-8")));
                        params.putAll(bodyMap);
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            }
        }

        // These defaults apply when no IAuthCore is available or it throws.
        long uid = 0;
        String ticket = "";
        try {
            if (CoreManager2.getCore(IAuthCore.class) != null) {
                uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
                ticket = CoreManager2.getCore(IAuthCore.class).getTicket();
            }
        } catch (Exception e) {
            Logger.e("IAuthCore 拦截器异常");
        }
        params.put("timestamp", timestamp);
        // The shared params are added after the request fields, so they overwrite any same-named
        // request parameter in the signed map.
        params.putAll(mHttpParams);
        // Removal happens after putAll, so a ticket from the request or from the shared map never
        // enters the sign, even though ticket is sent as a query parameter.
        params.remove("ticket");//签名排除ticket
        String sign = "";
        try {
            sign = APIEncryptUtil.paramsToSign(params);
        } catch (Exception e1) {
            e1.printStackTrace();
            // If signing fails, the request still goes out with an empty sign header.
            sign = "";
        }
        Headers headers = request.headers().newBuilder()
                .add("sign", sign)
                .add("uid", String.valueOf(uid == 0 ? "" : uid))
                .build();

        // Starting from the existing URL keeps its query, and addQueryParameter appends, so a name
        // that is already present ends up in the query twice.
        HttpUrl.Builder builder = request.url()
                .newBuilder()
                .scheme(request.url().scheme())
                .host(request.url().host());
        for (Map.Entry<String, String> param : mHttpParams.entrySet()) {
            builder.addQueryParameter(param.getKey(), param.getValue());
        }
        builder.addQueryParameter("timestamp", timestamp);
        // The ticket is always appended, as an empty value when no ticket is available.
        builder.addQueryParameter("ticket", ticket);

        return chain.proceed(request.newBuilder().method(request.method(), request.body()).headers(headers).url(builder.build()).build());
    }


}
