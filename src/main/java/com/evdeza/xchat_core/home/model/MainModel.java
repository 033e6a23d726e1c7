/*
 * Exposes two Retrofit calls for a user id, the recommended room list and the popup info, as
 * Singles. Each one subscribes and disposes on the io scheduler and delivers results on the
 * Android main thread.
 */
package com.evdeza.xchat_core.home.model;

import com.evdeza.papa.libcommon.net.http.ServiceFactory;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.home.bean.PopupInfo;
import com.evdeza.xchat_core.room.bean.RoomInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public class MainModel {
    private final Api api = ServiceFactory.create(Api.class);

    public Single<ServiceResult<List<RoomInfo>>> loadRecommendList(long uid) {
        return api.getRecommendList(uid)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Single<ServiceResult<PopupInfo>> getPopupInfo(long uid) {
        return api.getPopupInfo(uid)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    interface Api {
        @GET("/room/RoomRecommend")
        Single<ServiceResult<List<RoomInfo>>> getRecommendList(@Query("uid") long uid);

        @GET("/activity/strongPush")
        Single<ServiceResult<PopupInfo>> getPopupInfo(@Query("uid") long uid);
    }
}
