package com.evdeza.xchat_core.home.model;

import com.evdeza.papa.libcommon.net.api.ApiCreator;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.home.bean.HomeInfo;
import com.evdeza.xchat_core.home.bean.HomeRoom;
import com.evdeza.xchat_core.home.bean.HotInfo;

import io.reactivex.android.b.a;
import io.reactivex.y;

import java.util.List;

import retrofit2.b.f;
import retrofit2.b.t;

/**
 * Wraps the Api calls, and each call has the same two chained calls applied before it is returned.
 */
public class MainFragmentModel {
    /**
     * A single Api instance is created per model through ApiCreator.
     */
    private final Api api = ApiCreator.create(Api.class);

    public y<ServiceResult<List<HomeInfo>>> loadHomeList(String uid) {
        return api.getHomeList(uid)
                .b(io.reactivex.e.a.b())
                .a(a.a());
    }

    /**
     * 加载主页列表更多
     */
    public y<ServiceResult<List<HomeRoom>>> loadMoreList(int skip, int type, String
            uid, int pageNum, int pageSize) {
        return api.loadMoreList(skip, type, uid, pageNum, pageSize)
                .b(io.reactivex.e.a.b())
                .a(a.a());
    }

    /**
     * Here uid is a long, while the other calls take it as a String.
     */
    public y<ServiceResult<HotInfo>> loadMainHotData(long uid, int page, int pageSize) {
        return api.getMainHotData(uid, page, pageSize)
                .b(io.reactivex.e.a.b())
                .a(a.a());
    }

    public y<ServiceResult<List<HomeRoom>>> loadCategoryListData(int tagId, int page, int
            pageSize) {
        // The Api declares these as String, so the ints are converted first, for example tagId 5
        // and page 1 become "5" and "1". The tag id is sent under the name "tagId" even though the
        // Api parameter is called tabName.
        return api.getMainDataByTab(String.valueOf(tagId), String.valueOf(page), String.valueOf(pageSize))
                .b(io.reactivex.e.a.b())
                .a(a.a());

    }

    public y<ServiceResult<List<HomeRoom>>> getNewStarList(int pageNum, int pageSize){
        return api.getNewStarList(String.valueOf(pageNum), String.valueOf(pageSize))
                .b(io.reactivex.e.a.b())
                .a(a.a());
    }

    /**
     * Each method maps to a path under home/v2, and every argument is sent under the name given in
     * its annotation.
     */
    interface Api {
        /**
         * 获取主页列表
         */
        @f(a = "/home/v2/homeV2")
        y<ServiceResult<List<HomeInfo>>> getHomeList(@t(a = "uid") String uid);

        /**
         * 加载主页列表更多
         */
        @f(a = "/home/v2/findByPermit")
        y<ServiceResult<List<HomeRoom>>> loadMoreList(@t(a = "skip") int skip,
                                                      @t(a = "type") int type,
                                                      @t(a = "uid") String uid,
                                                      @t(a = "pageNum") int pageNum,
                                                      @t(a = "pageSize") int pageSize
        );

        /**
         * The page argument is sent under the name "pageNum".
         */
        @f(a = "/home/v2/hotindex")
        y<ServiceResult<HotInfo>> getMainHotData(@t(a = "uid") long uid,
                                                 @t(a = "pageNum") int page,
                                                 @t(a = "pageSize") int pageSize);

        @f(a = "/home/v2/tagindex")
        y<ServiceResult<List<HomeRoom>>> getMainDataByTab(@t(a = "tagId") String tabName,
                                                          @t(a = "pageNum") String page,
                                                          @t(a = "pageSize") String pageSize);

        @f(a = "home/v2/newshow")
        y<ServiceResult<List<HomeRoom>>> getNewStarList(@t(a = "pageNum") String pageNum,
                                                          @t(a = "pageSize") String pageSize);
    }
}
