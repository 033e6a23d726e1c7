/*
 * Gathers a request's parameters into one map, serializes it to JSON and DES-encrypts it. The
 * ciphertext is sent as a single papa-param value, with an MD5 papa-sign header computed over that
 * ciphertext. Query parameters are read first, then form fields or a url-encoded body, so later
 * keys overwrite earlier ones. GET requests carry the ciphertext as their only query parameter,
 * and POST requests carry it as their only form field. Requests to graph.qq.com, requests that
 * yield no parameters, multipart POSTs and methods other than GET and POST are forwarded
 * unchanged.
 */
package com.evdeza.xchat_core.interceptor;

import com.evdeza.papa.utils.DesUtils;
import com.evdeza.papa.utils.Md5Utils;
import com.evdeza.papa.utils.GsonUtils;
import com.evdeza.xchat_core.utils.APIEncryptUtil;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;

public class ParamsEncryptionInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The host comparison is exact, so subdomains and every other host still go through
        // encryption.
        if (isNoNeedMD5(request.url().host())){
            return chain.proceed(request.newBuilder().build());
        }
        // The map holds Object values because form fields whose names end in [] collect into
        // Lists.
        Map<String, Object> params = new HashMap<>();
        if ("GET".equals(request.method())) {
            for (int i = 0; i < request.url().querySize(); i++) {
                params.put(request.url().queryParameterName(i), request.url().queryParameterValue(i));
            }
        } else if ("POST".equals(request.method())) {
            // Query parameters go in first so that body fields with the same name overwrite them.
            for (int i = 0; i < request.url().querySize(); i++) {
                params.put(request.url().queryParameterName(i), request.url().queryParameterValue(i));
            }
            if (request.body() != null) {
                if (request.body() instanceof FormBody) {
                    FormBody  formBody = (FormBody) request.body();
                    for (int i = 0; i < formBody.size(); i++) {
                        // For example, the fields ids[]=1 and ids[]=2 become the key ids with the
                        // list [1, 2]. A single ids[] field still produces a one-element list.
                        if (formBody.name(i).endsWith("[]")) {
                            String key = formBody.name(i).replace("[]", "");
                            if (params.containsKey(key)) {
                                List list = (List) params.get(key);
                                list.add(formBody.value(i));
                                params.put(key, list);
                            } else {
                                List list = new ArrayList();
                                list.add(formBody.value(i));
                                params.put(key, list);
                            }
                        } else {
                            params.put(formBody.name(i), formBody.value(i));
                        }
                    }
                } else if (request.body() instanceof MultipartBody) {
                    // multipart bodies are left out of the params
                } else {
                    // Any other body type is read as url-encoded text. If reading or decoding
                    // fails, the exception is printed and the body contributes no parameters.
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

        // With nothing to encrypt, the request is forwarded as it is.
        if (params.isEmpty()){
            return chain.proceed(request.newBuilder().build());
        }else {
            // The URL is rebuilt without its query, so the original query parameters reach the
            // server only inside papa-param.
            HttpUrl.Builder urlBuilder = new HttpUrl.Builder()
                    .scheme(request.url().scheme())
                    .encodedPath(request.url().encodedPath())
                    .host(request.url().host()).port(request.url().port());
            Headers headers;
            String paramsStr = GsonUtils.toJson(params);
            Logger.e("加密的参数-paramsStr==" + paramsStr);
            try {
                String encrypted = DesUtils.encryptWithDefaultKey(paramsStr);
                // The sign is the MD5 of the ciphertext joined with a fixed secret string. Both
                // papa headers are added only when encryption succeeds.
                String sign = Md5Utils.md5String("papa-param=" + encrypted + "&secretKey=YOUR_SECRET_KEY");
                headers = request.headers().newBuilder()
                        .add("papa-encryption", "papa1")
                        .add("papa-sign",  sign)
                        .build();
                paramsStr = encrypted;
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e("数据加密失败");
                headers = request.headers();
            }
            if ("GET".equals(request.method())) {
                urlBuilder.addQueryParameter("papa-param", paramsStr);
                return chain.proceed(request.newBuilder().method(request.method(),request.body())
                        .headers(headers)
                        .url(urlBuilder.build())
                        .build());
            } else if ("POST".equals(request.method())) {
                // Multipart POSTs are sent unchanged, even though their query parameters were
                // collected and encrypted above.
                if (request.body() instanceof MultipartBody) {
                    return chain.proceed(request.newBuilder().build());
                }
                // This single-field form replaces the original body, because post(formBody)
                // overrides the earlier method(..., request.body()).
                FormBody formBody = new FormBody.Builder()
                        .add("papa-param", paramsStr).build();
                return chain.proceed(request.newBuilder().method(request.method(),request.body())
                        .headers(headers)
                        .post(formBody)
                        .url(urlBuilder.build())
                        .build());
            }else {
                return chain.proceed(request.newBuilder().build());
            }
        }
    }

    /**
     * Returns true only for the exact host string graph.qq.com. The argument is a host name, not a
     * full URL.
     */
    private boolean isNoNeedMD5(String url) {
        if ("graph.qq.com".equals(url)) {
            return true;
        } else {
            return false;
        }
    }
}
