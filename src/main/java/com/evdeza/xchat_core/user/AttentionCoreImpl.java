/*
 * Fetches the list of people a user follows and the list of a user's fans, page by page, and turns
 * each server envelope into a plain value or an error. Both methods share one Api built in the
 * constructor and send every number as query text. They switch threads with
 * RxHelper.handleSchedulers and only then unwrap the ServiceResult in flatMap, so the unwrapping
 * runs on the main thread.
 */
package com.evdeza.xchat_core.user;

import com.evdeza.papa.libcommon.net.rxnet.RxNet;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.user.bean.AttentionInfo;
import com.evdeza.xchat_core.user.bean.FansListInfo;
import com.evdeza.xchat_core.utils.net.RxHelper;
import com.evdeza.xchat_framework.coremanager.BaseCore;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 关注与粉丝列表：fans/following、fans/fanslist，按页（pageNo 从 1 开始）。
 * 请求在 io 线程，结果在主线程；服务器的失败 code 变成 message 可直接展示的 Exception。
 */
public class AttentionCoreImpl extends BaseCore implements AttentionCore {

    /**
     * Retrofit declarations whose uid, pageNo and pageSize all go out as text query parameters,
     * e.g. uid=10086&pageNo=1&pageSize=20.
     */
    private interface Api {

        @GET("/fans/following")
        Single<ServiceResult<List<AttentionInfo>>> getAttentionList(@Query("uid") String uid,
                                                                  @Query("pageNo") String pageNo,
                                                                  @Query("pageSize") String pageSize);

        @GET("/fans/fanslist")
        Single<ServiceResult<FansListInfo>> getFansList(@Query("uid") String uid,
                                                        @Query("pageNo") String pageNo,
                                                        @Query("pageSize") String pageSize);
    }

    private final Api api;

    public AttentionCoreImpl() {
        // Built once and kept in a final field, so both methods reuse the same client instance.
        api = RxNet.create(Api.class);
    }

    @Override
    public Single<List<AttentionInfo>> getAttentionList(long uid, int page, int pageSize) {
        return api.getAttentionList(String.valueOf(uid), String.valueOf(page), String.valueOf(pageSize))
                .compose(RxHelper.handleSchedulers())
                .flatMap(result -> {
                    // A null envelope becomes an error rather than a value, since a Single cannot
                    // emit null.
                    if (result == null) {
                        return Single.error(new Exception("服务器没有返回数据"));
                    }
                    if (!result.isSuccess()) {
                        return Single.error(new Exception(result.getErrorMessage()));
                    }
                    // 一页都没有时是空列表（不是错误）：调用方据此显示“没有关注”或结束加载更多
                    List<AttentionInfo> list = result.getData();
                    // A null data field is replaced by a fresh empty list, so subscribers never
                    // receive null.
                    return Single.just(list == null ? new ArrayList<>() : list);
                });
    }

    @Override
    public Single<FansListInfo> getFansList(long uid, int page, int pageSize) {
        return api.getFansList(String.valueOf(uid), String.valueOf(page), String.valueOf(pageSize))
                .compose(RxHelper.handleSchedulers())
                .flatMap(result -> {
                    if (result == null) {
                        return Single.error(new Exception("服务器没有返回数据"));
                    }
                    if (!result.isSuccess()) {
                        return Single.error(new Exception(result.getErrorMessage()));
                    }
                    // Normalised in two steps: a missing body becomes an empty FansListInfo with
                    // total 0, and a missing fansList becomes an empty list, so callers can read
                    // getFansList().size() without a null check.
                    FansListInfo info = result.getData();
                    if (info == null) {
                        info = new FansListInfo();
                    }
                    if (info.getFansList() == null) {
                        info.setFansList(new ArrayList<>());
                    }
                    return Single.just(info);
                });
    }
}
