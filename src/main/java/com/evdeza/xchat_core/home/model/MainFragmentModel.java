/*
 * Wraps a Retrofit service for home-screen lists. Each public method calls one GET endpoint of the
 * nested Api and returns an RxJava Single. That Single is subscribed on the io scheduler and
 * observed on the Android main thread, so results arrive on the UI thread. The calls share no
 * state beyond the one Api instance.
 */
package com.evdeza.xchat_core.home.model;

import com.evdeza.papa.libcommon.net.api.ApiCreator;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.home.bean.HomeInfo;
import com.evdeza.xchat_core.home.bean.HomeRoom;
import com.evdeza.xchat_core.home.bean.HotInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public class MainFragmentModel {
    /**
     * Created once per model through ApiCreator and reused by every call.
     */
    private final Api api = ApiCreator.create(Api.class);

    /**
     * uid is sent as a string query value, and the result is the list of home sections.
     */
    public Single<ServiceResult<List<HomeInfo>>> loadHomeList(String uid) {
        return api.getHomeList(uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 加载主页列表更多
     */
    public Single<ServiceResult<List<HomeRoom>>> loadMoreList(int skip, int type, String
            uid, int pageNum, int pageSize) {
        // Every parameter passes through unchanged to the findByPermit query.
        return api.loadMoreList(skip, type, uid, pageNum, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Single<ServiceResult<HotInfo>> loadMainHotData(long uid, int page, int pageSize) {
        return api.getMainHotData(uid, page, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Single<ServiceResult<List<HomeRoom>>> loadCategoryListData(int tagId, int page, int
            pageSize) {
        // Numbers are sent as strings: tagId 7, page 1 and pageSize 20 become the query values 7,
        // 1 and 20.
        return api.getMainDataByTab(String.valueOf(tagId), String.valueOf(page), String.valueOf(pageSize))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    public Single<ServiceResult<List<HomeRoom>>> getNewStarList(int pageNum, int pageSize){
        // pageNum and pageSize are sent as strings, as in the tab query.
        return api.getNewStarList(String.valueOf(pageNum), String.valueOf(pageSize))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Package-private Retrofit interface. Each method is one GET whose arguments become query
     * parameters named by their Query keys, not by the Java parameter names.
     */
    interface Api {
        /**
         * 获取主页列表
         */
        @GET("/home/v2/homeV2")
        Single<ServiceResult<List<HomeInfo>>> getHomeList(@Query("uid") String uid);

        /**
         * 加载主页列表更多
         */
        @GET("/home/v2/findByPermit")
        Single<ServiceResult<List<HomeRoom>>> loadMoreList(@Query("skip") int skip,
                                                      @Query("type") int type,
                                                      @Query("uid") String uid,
                                                      @Query("pageNum") int pageNum,
                                                      @Query("pageSize") int pageSize
        );

        /**
         * The Java parameter page is sent under the key pageNum.
         */
        @GET("/home/v2/hotindex")
        Single<ServiceResult<HotInfo>> getMainHotData(@Query("uid") long uid,
                                                 @Query("pageNum") int page,
                                                 @Query("pageSize") int pageSize);

        /**
         * tabName is sent under the key tagId.
         */
        @GET("/home/v2/tagindex")
        Single<ServiceResult<List<HomeRoom>>> getMainDataByTab(@Query("tagId") String tabName,
                                                          @Query("pageNum") String page,
                                                          @Query("pageSize") String pageSize);

        @GET("home/v2/newshow")
        Single<ServiceResult<List<HomeRoom>>> getNewStarList(@Query("pageNum") String pageNum,
                                                          @Query("pageSize") String pageSize);
    }
}
