/*
 * Fetches recommended rooms for a user id through a Retrofit GET, sending the uid as a query
 * parameter and wrapping the room list in a service result.
 */
package com.evdeza.xchat_core.recommend;

import com.evdeza.papa.libcommon.net.api.ApiCreator;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.room.bean.RoomInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public class RecommendModel {

  private final Api api;

  public RecommendModel() {
    api = ApiCreator.create(Api.class);
  }

  public Single<ServiceResult<List<RoomInfo>>> loadRecommendList(long uid) {
    // The request runs on the IO scheduler and results arrive on the Android main thread, so
    // callers can update views in callbacks.
    return api.getRecommendList(uid)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }


  interface Api {
    @GET("/room/RoomRecommend")
    Single<ServiceResult<List<RoomInfo>>> getRecommendList(@Query("uid") long uid);
  }
}
