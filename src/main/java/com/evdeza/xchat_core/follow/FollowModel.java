/*
 * Sends follow and unfollow requests and follow-status queries through a lazily created singleton.
 * follow reads the ticket and uid from IAuthCore and posts the request on the io scheduler. Back
 * on the main thread, it publishes a FOLLOW or UNFOLLOW RoomEvent to the chat room event stream,
 * then passes the result on to the subscriber. isFollowed only runs the query and delivers results
 * on the main thread.
 */
package com.evdeza.xchat_core.follow;

import com.evdeza.papa.libcommon.net.http.ServiceFactory;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.manager.RoomEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class FollowModel {

    private Api api;

    /**
     * volatile, so the double-checked locking in get never hands out a partly built instance.
     */
    private static volatile FollowModel INSTANCE;

    private FollowModel() {
        api = ServiceFactory.create(Api.class);
    }

    public static FollowModel get() {
        if (INSTANCE == null) {
            synchronized (FollowModel.class) {
                if (INSTANCE == null) {
                    INSTANCE = new FollowModel();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Nothing is sent until the returned Single is subscribed, but the ticket and uid are read as
     * soon as follow is called.
     */
    public Single<ServiceResult> follow(final long likedUid, final boolean follow) {
        String token = CoreManager2.getCore(IAuthCore.class).getTicket();
        String uid = String.valueOf(CoreManager2.getCore(IAuthCore.class).getCurrentUid());
        // 1 = follow, 2 = unfollow
        String type = String.valueOf(follow ? 1 : 2);
        String likedUidStr = String.valueOf(likedUid);
        return api.follow(token, uid, type, likedUidStr).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<ServiceResult, SingleSource<? extends ServiceResult>>() {

                    @Override
                    public SingleSource<? extends ServiceResult> apply(ServiceResult serviceResult) throws Exception {
                        // The event goes out before the caller sees the outcome. Its success flag
                        // only means a result object arrived; the result's own success status is
                        // not checked.
                        IMNetEaseManager.get().getChatRoomEventObservable()
                                .onNext(new RoomEvent().setEvent(follow ? RoomEvent.FOLLOW : RoomEvent.UNFOLLOW)
                                        .setSuccess(serviceResult != null));
                        return Single.create(new SingleOnSubscribe<ServiceResult>() {
                            @Override
                            public void subscribe(SingleEmitter<ServiceResult> e) throws Exception {
                                // A null result becomes an error with a follow fail or unfollow
                                // fail message; otherwise the same result is passed on unchanged.
                                if (serviceResult == null)
                                    e.onError(new Exception(follow ? "follow fail" : "unfollow fail"));
                                else
                                    e.onSuccess(serviceResult);
                            }
                        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread());
                    }
                });
    }

    /**
     * Both ids go out as decimal strings in the uid and isLikeUid query parameters; unlike follow,
     * no ticket is sent.
     */
    public Single<ServiceResult<Boolean>> isFollowed(final long uid, final long isLikeUid) {
        return api.isFollowed(String.valueOf(uid), String.valueOf(isLikeUid)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * follow is a form-encoded POST, so its four values travel in the body; isFollowed sends its
     * two as URL query parameters.
     */
    interface Api {

        @FormUrlEncoded
        @POST("/fans/like")
        Single<ServiceResult> follow(
                @Field("ticket") String ticket,
                @Field("uid") String uid,
                @Field("type") String type,
                @Field("likedUid") String likedUid);

        @GET("/fans/islike")
        Single<ServiceResult<Boolean>> isFollowed(
                @Query("uid") String uid,
                @Query("isLikeUid") String likeUid);
    }
}
