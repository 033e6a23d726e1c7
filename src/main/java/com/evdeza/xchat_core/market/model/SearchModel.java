/*
 * Wraps three paged GET endpoints: the following list, the fans list and room search. It uses an
 * interface that ServiceFactory turns into a client. Each public method passes its four string
 * arguments straight through as query parameters. Each returns a Single that runs the request on
 * the io scheduler and delivers the result on the Android main thread. Nothing is sent until the
 * Single is subscribed. Page size and page number are strings, so callers convert numbers
 * themselves.
 */
package com.evdeza.xchat_core.market.model;

import com.evdeza.papa.libcommon.net.http.ServiceFactory;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.market.bean.FansListInfo;
import com.evdeza.xchat_core.user.bean.UserInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public class SearchModel {

    /**
     * All paths start with a slash, so Retrofit resolves them against the host root rather than
     * against any path in the base URL.
     */
    interface Api {
        @GET("/fans/following")
        Single<ServiceResult<List<UserInfo>>> getAttentions(
                @Query("uid") String uid,
                @Query("keyword") String keyword,
                @Query("pageSize") String pageSize,
                @Query("pageNo") String pageNo
        );

        @GET("/fans/fanslist")
        Single<ServiceResult<FansListInfo>> getFansList(
                @Query("uid") String uid,
                @Query("keyword") String keyword,
                @Query("pageSize") String pageSize,
                @Query("pageNo") String pageNo
        );

        /**
         * Unlike the two fan endpoints, this one sends its search text under the query name "key".
         */
        @GET("/search/room")
        Single<ServiceResult<List<UserInfo>>> searchUsers(
                @Query("uid") String uid,
                @Query("key") String key,
                @Query("pageSize") String pageSize,
                @Query("pageNo") String pageNo
        );
    }

    /**
     * Each SearchModel instance creates its own client.
     */
    private final Api api = ServiceFactory.create(Api.class);

    public Single<ServiceResult<List<UserInfo>>> getAttentions(String uid, String keyword, String pageSize, String pageNo) {
        // subscribeOn keeps the network call off the main thread, and observeOn lets subscribers
        // touch views directly. unsubscribeOn moves disposal onto io as well.
        return api.getAttentions(uid, keyword, pageSize, pageNo)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Single<ServiceResult<FansListInfo>> getFansList(String uid, String keyword, String pageSize, String pageNo) {
        return api.getFansList(uid, keyword, pageSize, pageNo)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Single<ServiceResult<List<UserInfo>>> searchUsers(String uid, String key, String pageSize, String pageNo) {
        return api.searchUsers(uid, key, pageSize, pageNo)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
