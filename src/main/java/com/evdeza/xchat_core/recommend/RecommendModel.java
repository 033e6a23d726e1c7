package com.evdeza.xchat_core.recommend;

import com.evdeza.papa.libcommon.net.api.ApiCreator;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.room.bean.RoomInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.y;

import java.util.List;

import retrofit2.b.f;
import retrofit2.b.t;

/**
 * Fetches recommended rooms for a user. The API proxy is built once per model instance.
 */
public class RecommendModel {

  private final Api api;

  public RecommendModel() {
    api = ApiCreator.create(Api.class);
  }

  /**
   * The uid is passed through as given, with no check for zero or for the current user.
   */
  public y<ServiceResult<List<RoomInfo>>> loadRecommendList(long uid) {
    return api.getRecommendList(uid)
        .b(Schedulers.b())
        .a(AndroidSchedulers.mainThread());
  }


  interface Api {
    @f(a = "/room/RoomRecommend")
    y<ServiceResult<List<RoomInfo>>> getRecommendList(@t(a = "uid") long uid);
  }
}
