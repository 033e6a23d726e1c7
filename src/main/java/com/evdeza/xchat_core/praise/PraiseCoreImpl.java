/*
 * Follows or unfollows another user, and checks whether one user follows another. Each call sends
 * one request on an IO thread and reports the outcome on the main thread as a named IPraiseClient
 * event through notifyClients. praise and cancelPraise both go through the private like method,
 * which differs only by the type value and the pair of event names. isPraised builds its own
 * request. The ticket and current uid are read from IAuthCore at the moment of the call, and no
 * state is kept between calls.
 */
package com.evdeza.xchat_core.praise;

import com.evdeza.papa.libcommon.net.rxnet.RxNet;
import com.evdeza.xchat_core.OldHttpObserver;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.bean.response.RequestError;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_framework.coremanager.BaseCore;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 关注 / 取消关注（POST fans/like，type 1 关注、2 取消）和是否已关注（GET fans/islike）。
 * 结果在主线程通过 {@link IPraiseClient} 通知所有登记的 client（事件里带对方 uid，client 自己挑选）。
 */
public class PraiseCoreImpl extends BaseCore implements IPraiseCore {

    /**
     * Sent as the form field "type"; praise sends this value and cancelPraise sends TYPE_CANCEL,
     * so one endpoint serves both directions.
     */
    private static final String TYPE_PRAISE = "1";
    private static final String TYPE_CANCEL = "2";

    /**
     * Retrofit description of the two endpoints: like posts form fields, while isLike sends both
     * uids as query parameters.
     */
    private interface Api {

        @FormUrlEncoded
        @POST("/fans/like")
        Single<ServiceResult<Object>> like(@Field("ticket") String ticket,
                                           @Field("uid") String uid,
                                           @Field("type") String type,
                                           @Field("likedUid") String likedUid);

        @GET("/fans/islike")
        Single<ServiceResult<Boolean>> isLike(@Query("uid") String uid,
                                              @Query("isLikeUid") String isLikeUid);
    }

    private final Api api;

    public PraiseCoreImpl() {
        // The proxy is built once in the constructor and reused by every request from this core.
        api = RxNet.create(Api.class);
    }

    @Override
    public void praise(final long likedUid) {
        // On success clients get only the target uid; on failure they get only an error string,
        // not the uid.
        like(likedUid, TYPE_PRAISE, "onPraise", "onPraiseFaith");
    }

    @Override
    public void cancelPraise(final long canceledUid) {
        like(canceledUid, TYPE_CANCEL, "onCanceledPraise", "onCanceledPraiseFaith");
    }

    /**
     * The event names are passed as plain strings to notifyClients, so they must match the
     * IPraiseClient methods meant to receive them.
     */
    private void like(final long targetUid, String type, final String successEvent, final String failEvent) {
        IAuthCore authCore = CoreManager2.getCore(IAuthCore.class);
        api.like(authCore.getTicket(), String.valueOf(authCore.getCurrentUid()), type, String.valueOf(targetUid))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OldHttpObserver<ServiceResult<Object>>() {
                    @Override
                    public void onSuccess(ServiceResult<Object> response) {
                        // A null body and a non-success code both go to the failure event; a null
                        // body has no server message, so the fixed network-error text is sent
                        // instead.
                        if (response != null && response.isSuccess()) {
                            // The target uid goes with the event, so a client watching several
                            // users can tell whose state changed.
                            notifyClients(IPraiseClient.class, successEvent, targetUid);
                        } else {
                            notifyClients(IPraiseClient.class, failEvent,
                                    response == null ? "网络异常" : response.getErrorMessage());
                        }
                    }

                    @Override
                    public void onFail(RequestError error) {
                        // Transport failures reach the same failure event as server rejections, so
                        // clients handle both on one path.
                        notifyClients(IPraiseClient.class, failEvent, error.getErrorStr());
                    }
                });
    }

    @Override
    public void isPraised(long uid, final long likedUid) {
        api.isLike(String.valueOf(uid), String.valueOf(likedUid))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OldHttpObserver<ServiceResult<Boolean>>() {
                    @Override
                    public void onSuccess(ServiceResult<Boolean> response) {
                        if (response != null && response.isSuccess()) {
                            // Null data is read as "not following" instead of being unboxed, which
                            // would throw a NullPointerException.
                            boolean liked = response.getData() != null && response.getData();
                            // Only likedUid is returned with the flag, not the asking uid, so
                            // clients can tell results apart only by the target.
                            notifyClients(IPraiseClient.class, "onIsLiked", liked, likedUid);
                        } else {
                            notifyClients(IPraiseClient.class, "onIsLikedFail",
                                    response == null ? "网络异常" : response.getErrorMessage());
                        }
                    }

                    @Override
                    public void onFail(RequestError error) {
                        notifyClients(IPraiseClient.class, "onIsLikedFail", error.getErrorStr());
                    }
                });
    }
}
