package com.evdeza.xchat_core.api.checkapi;

import io.reactivex.r;

import okhttp3.ac;

import retrofit2.a.f;
import retrofit2.a.x;

/**
 * 获取API服务
 */

public interface CheckApiService {
    /**
     * The full request address is passed in on each call instead of being fixed on the method.
     */
    @f
    r<ac> executeGet(@x String url);

}
