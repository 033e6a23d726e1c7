package com.evdeza.xchat_core.market.model;

import com.evdeza.papa.libcommon.net.http.ServiceFactory;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.market.bean.FansListInfo;
import com.evdeza.xchat_core.user.bean.UserInfo;

import io.reactivex.android.b.a;
import io.reactivex.y;

import java.util.List;

import retrofit2.a.f;
import retrofit2.a.t;

public class SearchModel {

    /**
     * Paging values go out as string query parameters, so callers format numbers themselves.
     */
    interface Api {
        @f(a = "/fans/following")
        y<ServiceResult<List<UserInfo>>> getAttentions(
                @t(a = "uid") String uid,
                @t(a = "keyword") String keyword,
                @t(a = "pageSize") String pageSize,
                @t(a = "pageNo") String pageNo
        );

        @f(a = "/fans/fanslist")
        y<ServiceResult<FansListInfo>> getFansList(
                @t(a = "uid") String uid,
                @t(a = "keyword") String keyword,
                @t(a = "pageSize") String pageSize,
                @t(a = "pageNo") String pageNo
        );

        /**
         * This endpoint takes the search text under "key", not "keyword" as the fan endpoints do.
         */
        @f(a = "/search/room")
        y<ServiceResult<List<UserInfo>>> searchUsers(
                @t(a = "uid") String uid,
                @t(a = "key") String key,
                @t(a = "pageSize") String pageSize,
                @t(a = "pageNo") String pageNo
        );
    }

    /**
     * Each SearchModel builds its own Api proxy.
     */
    private final Api api = ServiceFactory.create(Api.class);

    public y<ServiceResult<List<UserInfo>>> getAttentions(String uid, String keyword, String pageSize, String pageNo) {
        // Every public method wraps its Api call in the same three scheduler steps; keep new
        // endpoints consistent so observers receive results the same way.
        return api.getAttentions(uid, keyword, pageSize, pageNo)
                .b(io.reactivex.e.a.b())
                .c(io.reactivex.e.a.b())
                .a(a.a());
    }

    public y<ServiceResult<FansListInfo>> getFansList(String uid, String keyword, String pageSize, String pageNo) {
        return api.getFansList(uid, keyword, pageSize, pageNo)
                .b(io.reactivex.e.a.b())
                .c(io.reactivex.e.a.b())
                .a(a.a());
    }

    public y<ServiceResult<List<UserInfo>>> searchUsers(String uid, String key, String pageSize, String pageNo) {
        return api.searchUsers(uid, key, pageSize, pageNo)
                .b(io.reactivex.e.a.b())
                .c(io.reactivex.e.a.b())
                .a(a.a());
    }
}
