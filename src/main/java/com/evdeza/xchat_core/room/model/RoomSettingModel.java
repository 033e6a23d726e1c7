/*
 * Wraps the room-settings HTTP endpoints. Methods returning Single run the request on the io
 * scheduler and route its errors through the inherited common exception function. They then unwrap
 * each ServiceResult with the inherited single function and deliver the result on the Android main
 * thread. The room-info and charm lookups instead build Observables and hand them, with an
 * ApiCallback, to the inherited execute. updateRoomCover keeps the raw ServiceResult without
 * unwrapping.
 */
package com.evdeza.xchat_core.room.model;

import com.evdeza.papa.libcommon.callback.ApiCallback;
import com.evdeza.papa.libcommon.net.http.ServiceFactory;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.home.bean.TabInfo;
import com.evdeza.xchat_core.manager.BaseMvpModel;
import com.evdeza.xchat_core.room.bean.CharmValueBean;
import com.evdeza.xchat_core.room.bean.RoomInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * <p> 房间修改模型 </p>
 * Use case：提供修改房间信息的接口
 */
public class RoomSettingModel extends BaseMvpModel {

    private final RoomSettingService mRoomSettingService = ServiceFactory.create(RoomSettingService.class);

    /**
     * 获取房间所有标签下的分类
     *
     * @return 房间所有分类
     */
    public Single<List<TabInfo>> requestTagAll(String ticket) {
        // onErrorResumeNext sits before flatMap, so it only sees failures of the request itself,
        // not ones raised while unwrapping. observeOn comes last, so subscribers receive the List,
        // not the ServiceResult, on the main thread.
        return mRoomSettingService.requestTagAll(ticket)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .onErrorResumeNext(getSingleCommonExceptionFunction())
                .flatMap(getSingleFunction())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 更新房间信息
     *
     * @return RoomInfo
     */
    public Single<RoomInfo> updateRoomInfo(String title, String roomDesc, String roomPwd, String roomTag, int type,
                                      long uid, String ticker, boolean hasAnimationEffect, int audioQuality) {
        // The int type is sent as the tagId form field and ticker as ticket. Every argument is
        // posted as given, with no local checks.
        return mRoomSettingService.updateRoomInfo(title, roomDesc, roomPwd, roomTag, type, uid, ticker, hasAnimationEffect,audioQuality)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                //通用异常预处理
                .onErrorResumeNext(getSingleCommonExceptionFunction())
                .flatMap(getSingleFunction())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 更新房间信息
     *
     * @return RoomInfo
     */
    public Single<RoomInfo> updateByAdmin(long roomUid, String title, String roomDesc, String roomPwd, String roomTag, int type,
                                     long uid, String ticker, boolean hasAnimationEffect, int audioQuality) {
        // Same pipeline as updateRoomInfo, but it posts to room/updateByAdmin with an extra
        // roomUid field ahead of the others.
        return mRoomSettingService.updateByAdmin(roomUid, title, roomDesc, roomPwd, roomTag, type, uid, ticker, hasAnimationEffect,audioQuality)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                //通用异常预处理
                .onErrorResumeNext(getSingleCommonExceptionFunction())
                .flatMap(getSingleFunction())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 请求房间信息
     */
    public void requestRoomInfoFromService(String uid, ApiCallback<RoomInfo> apiCallback) {
        // Only threading is set here; no common exception function or unwrapping is applied, so
        // result and error handling rest with execute and the callback.
        Observable<ServiceResult<RoomInfo>> roomInfoRequest = mRoomSettingService.requestRoomInfoFromService(uid)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());

        execute(roomInfoRequest, apiCallback);
    }

    /**
     * 获取用户魅力值
     */
    public void requestCharmInfo(long uid, long userId, ApiCallback<CharmValueBean> apiCallback) {
        // uid goes out as the roomUid query parameter and userId as uid, so swapping the two
        // arguments queries a different pair.
        Observable<ServiceResult<CharmValueBean>> charmRequest = mRoomSettingService.requestCharmInfo(uid, userId)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());

        execute(charmRequest, apiCallback);
    }

    /**
     * 修改房间封面
     */
    public Single<ServiceResult<String>> updateRoomCover(long uid, String coverUrl) {
        // Without flatMap the caller receives the ServiceResult itself and must check it. Errors
        // reach the subscriber without passing through the common exception function.
        return mRoomSettingService.updateRoomCover(uid, coverUrl)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * These paths have no leading slash, so Retrofit resolves them relative to the base URL's
     * path.
     */
    public interface RoomSettingService {

        @FormUrlEncoded
        @POST("room/tag/all")
        Single<ServiceResult<List<TabInfo>>> requestTagAll(@Field("ticket") String ticket);

        @FormUrlEncoded
        @POST("room/update")
        Single<ServiceResult<RoomInfo>> updateRoomInfo(@Field("title") String title,
                                                  @Field("roomDesc") String roomDesc,
                                                  @Field("roomPwd") String roomPwd,
                                                  @Field("roomTag") String roomTag,
                                                  @Field("tagId") int type,
                                                  @Field("uid") long uid,
                                                  @Field("ticket") String ticker,
                                                  @Field("hasAnimationEffect") boolean hasAnimationEffect,
                                                  @Field("audioQuality") int audioQuality);

        @FormUrlEncoded
        @POST("room/updateByAdmin")
        Single<ServiceResult<RoomInfo>> updateByAdmin(@Field("roomUid") long roomUid,
                                                 @Field("title") String title,
                                                 @Field("roomDesc") String roomDesc,
                                                 @Field("roomPwd") String roomPwd,
                                                 @Field("roomTag") String roomTag,
                                                 @Field("tagId") int type,
                                                 @Field("uid") long uid,
                                                 @Field("ticket") String ticker,
                                                 @Field("hasAnimationEffect") boolean hasAnimationEffect,
                                                 @Field("audioQuality") int audioQuality);

        /**
         * The uid is a String here, so callers pass it already formatted.
         */
        @GET("room/get")
        Observable<ServiceResult<RoomInfo>> requestRoomInfoFromService(@Query("uid") String uid);

        @GET("room/charm")
        Observable<ServiceResult<CharmValueBean>> requestCharmInfo(@Query("roomUid") long uid, @Query("uid") long userId);

        /**
         * This POST has no form body: both values travel as URL query parameters, and Retrofit
         * URL-encodes the cover URL.
         */
        @POST("room/update/coverUrl")
        Single<ServiceResult<String>> updateRoomCover(@Query("roomUid") long uid, @Query("coverUrl") String coverUrl);
    }
}
