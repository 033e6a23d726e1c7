/*
 * Wraps five home-screen HTTP endpoints declared in the nested Retrofit interface. Each public
 * method passes its arguments to the matching Api call and returns a Single that runs the request
 * on the io scheduler and delivers the result on the Android main thread. Nothing is sent until a
 * caller subscribes. The only shared state is the one Api proxy each HomeModel instance creates.
 */
package com.evdeza.xchat_core.home.model;

import com.evdeza.papa.libcommon.net.http.ServiceFactory;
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

public class HomeModel {
    /**
     * Built once per HomeModel by ServiceFactory and shared by every method below.
     */
    private final Api api = ServiceFactory.create(Api.class);

    //首页头部
    public Single<ServiceResult<List<HomeInfo>>> loadHomeList(String uid) {
        return api.getHomeList(uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //加载首页内容
    public Single<ServiceResult<List<HomeRoom>>> loadMoreList(int skip, int type, String uid, int pageNum, int pageSize) {
        return api.loadMoreList(skip, type, uid, pageNum, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //获取首页热门数据
    public Single<ServiceResult<HotInfo>> loadMainHotData(long uid, int pageNum, int pageSize) {
        return api.getMainHotData(uid, pageNum, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //根据分类标签id获取分类列表数据
    public Single<ServiceResult<List<HomeRoom>>> loadCategoryListData(int tagId, int pageNum,int pageSize) {
        // The interface declares these query parameters as String, so the ints are converted
        // first; tagId 7, page 1, size 20 are sent as "7", "1", "20".
        return api.getMainDataByTab(String.valueOf(tagId), String.valueOf(pageNum),String.valueOf(pageSize))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //新星列表
    public Single<ServiceResult<List<HomeRoom>>> getNewStarList(int pageNum,int pageSize) {
        return api.getNewStarList(String.valueOf(pageNum), String.valueOf(pageSize))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Most paths here begin with a slash, but the newshow path does not. Under Retrofit, a leading
     * slash resolves against the host root, while a relative path resolves against the base URL's
     * path.
     */
    interface Api {

        //首页头部请求
        @GET("/home/v2/homeV2")
        Single<ServiceResult<List<HomeInfo>>> getHomeList(@Query("uid") String uid);

        //首页内容
        @GET("/home/v2/findByPermit")
        Single<ServiceResult<List<HomeRoom>>> loadMoreList(@Query("skip") int skip,
                                                      @Query("type") int type,
                                                      @Query("uid") String uid,
                                                      @Query("pageNum") int pageNum,
                                                      @Query("pageSize") int pageSize);

        /**
         * Unlike getHomeList and loadMoreList, uid is sent as a long here; loadMainHotData passes
         * it through unchanged.
         */
        @GET("/home/v2/hotindex")
        Single<ServiceResult<HotInfo>> getMainHotData(@Query("uid") long uid, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

        /** 根据分类标签获取主页数据 */
        @GET("/home/v2/tagindex")
        Single<ServiceResult<List<HomeRoom>>> getMainDataByTab(@Query("tagId") String tagId, @Query("pageNum") String pageNum,@Query("pageSize") String pageSize);

        /** 新星列表 */
        @GET("home/v2/newshow")
        Single<ServiceResult<List<HomeRoom>>> getNewStarList(@Query("pageNum") String pageNum, @Query("pageSize") String pageSize);
    }
}
