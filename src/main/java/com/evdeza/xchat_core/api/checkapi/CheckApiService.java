/*
 * Retrofit interface that sends a GET to a full URL and emits the raw response body.
 */
package com.evdeza.xchat_core.api.checkapi;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * 获取API服务
 */

public interface CheckApiService {
    @GET
    Observable<ResponseBody> executeGet(@Url String url);

}
