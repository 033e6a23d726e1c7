package com.evdeza.xchat_core.follow;

import com.evdeza.papa.libcommon.net.http.ServiceFactory;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.manager.RoomEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import io.reactivex.ab;
import io.reactivex.ac;
import io.reactivex.android.b.a;
import io.reactivex.b.h;
import io.reactivex.y;
import io.reactivex.z;

import retrofit2.a.c;
import retrofit2.a.e;
import retrofit2.a.f;
import retrofit2.a.o;
import retrofit2.a.t;

/**
 * Holds one Api instance for follow requests; get() builds it on first use and returns that same
 * object afterwards.
 */
public class FollowModel {

    private Api api;

    private static FollowModel INSTANCE;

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

    public y<ServiceResult> follow(final long likedUid, final boolean follow) {
        // The ticket and uid are read when follow() is called, not when the returned request runs.
        String token = CoreManager2.getCore(IAuthCore.class).getTicket();
        String uid = String.valueOf(CoreManager2.getCore(IAuthCore.class).getCurrentUid());
        // 1 = follow, 2 = unfollow
        String type = String.valueOf(follow ? 1 : 2);
        String likedUidStr = String.valueOf(likedUid);
        return api.follow(token, uid, type, likedUidStr).b(io.reactivex.e.a.b()).a(a.a())
                .a(new h<ServiceResult, ac<? extends ServiceResult>>() {

                    @Override
                    public ac<? extends ServiceResult> apply(ServiceResult serviceResult) throws Exception {
                        // The room event is posted for every reply, null or not, before the null
                        // check below. Success here means only that a result object arrived.
                        IMNetEaseManager.get().getChatRoomEventObservable()
                                .onNext(new RoomEvent().setEvent(follow ? 14 : 15)
                                        .setSuccess(serviceResult != null));
                        return y.a(new ab<ServiceResult>() {
                            @Override
                            public void subscribe(z<ServiceResult> e) throws Exception {
                                // A null result becomes an error that names the action, so
                                // subscribers never receive null.
                                if (serviceResult == null)
                                    e.onError(new Exception(follow ? "follow fail" : "unfollow fail"));
                                else
                                    e.onSuccess(serviceResult);
                            }
                        }).b(a.a()).a(a.a());
                    }
                });
    }

    public y<ServiceResult<Boolean>> isFollowed(final long uid, final long isLikeUid) {
        // Both ids are sent as decimal strings, and the reply is passed on unchanged.
        return api.isFollowed(String.valueOf(uid), String.valueOf(isLikeUid)).b(io.reactivex.e.a.b()).a(a.a());
    }

    interface Api {

        @e
        @o(a = "/fans/like")
        y<ServiceResult> follow(
                @c(a = "ticket") String ticket,
                @c(a = "uid") String uid,
                @c(a = "type") String type,
                @c(a = "likedUid") String likedUid);

        @f(a = "/fans/islike")
        y<ServiceResult<Boolean>> isFollowed(
                @t(a = "uid") String uid,
                @t(a = "isLikeUid") String likeUid);
    }
}
