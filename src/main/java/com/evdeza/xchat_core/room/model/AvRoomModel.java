/*
 * Drives joining and leaving a voice room. Entering is two chained steps: userRoomIn registers
 * with the server and turns non-success codes into HttpException errors, then enterRoom joins the
 * IM chat room and records the caller's own member. getNormalChatMember then fills
 * AvRoomDataManager's member and admin lists, checking before each write that the current room has
 * not changed. exitRoom tears down local state first through AvRoomDataManager.release, then tells
 * the server without waiting, so the shared AvRoomDataManager state links all these steps.
 */
package com.evdeza.xchat_core.room.model;

import com.netease.nimlib.sdk.NIMChatRoomSDK;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.evdeza.papa.libcommon.callback.ApiCallback;
import com.evdeza.papa.libcommon.net.http.ServiceFactory;
import com.evdeza.xchat_core.api.ApiManage;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.manager.RoomEvent;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_core.utils.net.ErrorConsumer;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 进出语音房间：服务器的 room/get、userroom/in、userroom/out，IM 聊天室的进出，以及离开时的 RTC 频道。
 * 麦位（room/getMics）在进入 IM 聊天室之后由 MicApiInfoManager 拉取。
 */
public class AvRoomModel extends RoomBaseModel {

    private static final String TAG = "AvRoomModel";

    /**
     * Retrofit endpoint declarations. Each returns a Single that emits the parsed ServiceResult
     * once.
     */
    interface Api {
        /**
         * 进入房间；有密码的房间带上密码（pwd，没有时为空）
         */
        @POST("userroom/in")
        Single<ServiceResult<RoomInfo>> userRoomIn(@Query("uid") long uid,
                                                   @Query("roomUid") long roomUid,
                                                   @Query("pwd") String pwd);

        /**
         * 离开房间（服务器把自己从房间在线列表和麦位上去掉）
         */
        @POST("userroom/out")
        Single<ServiceResult<String>> userRoomOut(@Query("uid") long uid,
                                                  @Query("ticket") String ticket,
                                                  @Query("roomId") long roomId);

        /**
         * 某个用户（房主）的房间
         */
        @GET("room/get")
        Single<ServiceResult<RoomInfo>> getRoomInfo(@Query("uid") String uid);

        /**
         * 上报从推荐位（type 1 推荐页，2 房间页）进入了某个房间
         */
        @POST("room/reportRecommend")
        Single<ServiceResult<String>> reportRecommend(@Query("roomUid") long roomUid,
                                                      @Query("uid") long uid,
                                                      @Query("type") int type);
    }

    /**
     * A new Api proxy is built on each call rather than cached, so each request uses whatever
     * ServiceFactory builds at that moment.
     */
    private static Api api() {
        return ServiceFactory.create(Api.class);
    }

    /**
     * 告诉服务器进入 roomUid 的房间。应答的 code 不是成功时按出错处理：错误里带着服务器的 code 和 message，
     * 所以 OldHttpObserver 的 onFail 能拿到（RequestError.responseData / getErrorStr）。
     *
     * @param pwd 房间密码，没有时传空
     */
    public Single<ServiceResult<RoomInfo>> userRoomIn(long uid, long roomUid, String pwd) {
        // A null password is sent as an empty string. Network work runs on io and results arrive
        // on the main thread. A non-success ServiceResult never reaches onSuccess, because
        // successOrError turns it into an error first.
        return api().userRoomIn(uid, roomUid, pwd == null ? "" : pwd)
                .flatMap(AvRoomModel::<RoomInfo>successOrError)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 进入房间的 IM 聊天室（roomId 是房间号），成功时发出进入结果并结束。
     * 失败时的 Throwable 的 message 是 SDK 的错误码（如 "13001"、"13002"、"13003"、"404"、"403"、"414"），
     * AvRoomPresenter/PkRoomPresenter 按它分别提示。
     *
     * @param retryCount 断线后的重试次数
     */
    public Observable<EnterChatRoomResultData> enterRoom(long roomId, int retryCount) {
        // Observable.create wraps the SDK's callback. onSuccess emits and then completes, while
        // both failure paths end the stream with an error. Subscribing, and so the SDK call
        // itself, happens on the main thread.
        return Observable.create((ObservableOnSubscribe<EnterChatRoomResultData>) emitter -> {
            EnterChatRoomData data = new EnterChatRoomData(String.valueOf(roomId));
            // Nick and avatar come from the cached login user. If that user is not cached yet, the
            // room is entered without them.
            UserInfo me = CoreManager2.getCore(IUserCore.class).getCacheLoginUserInfo();
            if (me != null) {
                data.setNick(me.getNick());
                data.setAvatar(me.getAvatar());
            }
            NIMChatRoomSDK.getChatRoomService().enterChatRoomEx(data, retryCount)
                    .setCallback(new RequestCallback<EnterChatRoomResultData>() {
                        @Override
                        public void onSuccess(EnterChatRoomResultData result) {
                            if (result != null) {
                                // Stores the caller's own member right away. getNormalChatMember
                                // may later overwrite it with the listed member for the same
                                // account.
                                AvRoomDataManager.get().mOwnerMember = result.getMember();
                            }
                            emitter.onNext(result);
                            emitter.onComplete();
                        }

                        @Override
                        public void onFailed(int code) {
                            Logger.t(TAG).e("进入聊天室失败 code=" + code);
                            // The numeric code becomes the message text, so callers can switch on
                            // it as a string.
                            emitter.onError(new Throwable(String.valueOf(code)));
                        }

                        @Override
                        public void onException(Throwable exception) {
                            // 调用方按 message 分支（switch），message 不能为 null；"-1" 走「网络异常」
                            String message = exception == null ? null : exception.getMessage();
                            // The original exception is kept as the cause of the wrapped
                            // Throwable.
                            emitter.onError(new Throwable(message == null ? "-1" : message, exception));
                        }
                    });
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 离开当前房间：退出 IM 聊天室、离开 RTC 频道、清掉本地房间状态（AvRoomDataManager.release），然后告诉服务器
     * （userroom/out，不等它的结果）。本地离开总是成功，所以 callback.onSuccess 在本方法返回前就调用了
     * （这时 mCurrentRoomInfo 已是 null）；不在房间里时也直接回调成功。
     */
    public void exitRoom(ApiCallback<String> callback) {
        // The room is read before release, because release clears mCurrentRoomInfo and the room id
        // is still needed for the server call.
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo != null) {
            Logger.t(TAG).i("退出房间 " + roomInfo.getRoomId());
            // release 退出 IM 聊天室、离开 RTC 频道并清空状态
            AvRoomDataManager.get().release();
            // 事件 20：主页据此收起悬浮的房间头像、停掉守护服务
            IMNetEaseManager.get().getChatRoomEventObservable().onNext(new RoomEvent().setEvent(RoomEvent.ROOM_CHAT_RECONNECTION));
            // The server call is fire-and-forget and its failure is only logged. Because
            // quitUserRoom turns request errors into a failed result, this subscribe never
            // receives an error.
            IAuthCore authCore = CoreManager2.getCore(IAuthCore.class);
            quitUserRoom(authCore.getCurrentUid(), authCore.getTicket(), roomInfo.getRoomId())
                    .subscribe(result -> {
                        if (!result.isSuccess()) {
                            Logger.t(TAG).e("通知服务器退出房间失败: " + result.getMessage());
                        }
                    });
        }
        // A null callback is allowed. Success is reported whether or not a room was open.
        if (callback != null) {
            callback.onSuccess("退出房间成功");
        }
    }

    /**
     * 只告诉服务器离开房间（被踢出、被挤下线时用；IM 和 RTC 由调用方处理）。
     * 调用方多半直接 subscribe()，所以请求出错时也不发出错误，而是发出一个 code 为 0（不成功）的结果。
     */
    public Single<ServiceResult<String>> quitUserRoom(long uid, String ticket, long roomId) {
        // onErrorReturn sits after observeOn, so the substitute result is also delivered on the
        // main thread. It carries ErrorConsumer's readable message for the throwable, so a caller
        // reading getMessage sees the cause.
        return api().userRoomOut(uid, ticket, roomId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(throwable -> {
                    ServiceResult<String> failed = new ServiceResult<>();
                    failed.setMessage(ErrorConsumer.getErrorMessage(throwable));
                    return failed;
                });
    }

    /**
     * 取 uid（房主）的房间信息；用户没有房间时 onSuccess(null)。结果按 {@link #execute} 的约定交给 callback。
     */
    public void requestRoomInfoFromService(String uid, ApiCallback<RoomInfo> callback) {
        // Passed to execute as an Observable, the same form CharmValueSettigModel passes.
        execute(api().getRoomInfo(uid)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toObservable(), callback);
    }

    /**
     * 进房后拉取聊天室成员（在线的固定成员和游客）放进 AvRoomDataManager 的成员列表，IM 管理员和服务器的管理员放进
     * 管理员列表，并记下房主和自己的成员信息。
     *
     * @param roomId IM 聊天室号（房间号）
     * @param uid    当前用户
     */
    public void getNormalChatMember(String roomId, long uid) {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        // Skips the fetch when the caller is no longer in this room. roomId is compared with the
        // decimal text of the current room id, so room 12345 matches only "12345".
        if (roomInfo == null || !String.valueOf(roomInfo.getRoomId()).equals(roomId)) {
            return;
        }
        // Both member queries run, and their lists are concatenated with online members first. If
        // either query fails, zip fails and nothing is added.
        Single.zip(queryOnlineList(500), queryGuestList(500, 0), (normal, guests) -> {
            List<ChatRoomMember> all = new ArrayList<>(normal);
            all.addAll(guests);
            return all;
        }).subscribe((members, throwable) -> {
            if (throwable != null) {
                Logger.t(TAG).e("获取聊天室成员失败: " + throwable.getMessage());
                return;
            }
            // Identity check against the captured room. If the user left or switched rooms while
            // the query ran, the stale result is dropped.
            if (AvRoomDataManager.get().mCurrentRoomInfo != roomInfo) {
                return;
            }
            addMembers(members, roomInfo, uid);
        });
        // The server admin list is fetched independently of the IM member query, so the two can
        // finish in either order. Both write admins through addAdminMember.
        ApiManage.getRoomManagerList(roomInfo.getUid(), new ApiCallback<List<UserInfo>>() {
            @Override
            public void onSuccess(List<UserInfo> managers) {
                if (managers == null || AvRoomDataManager.get().mCurrentRoomInfo != roomInfo) {
                    return;
                }
                for (UserInfo manager : managers) {
                    // Server admins have no IM member object here, so one is built from the user
                    // info with this room id and the ADMIN type.
                    ChatRoomMember member = new ChatRoomMember();
                    member.setRoomId(roomId);
                    member.setAccount(String.valueOf(manager.getUid()));
                    member.setNick(manager.getNick());
                    member.setAvatar(manager.getAvatar());
                    member.setMemberType(MemberType.ADMIN);
                    AvRoomDataManager.get().addAdminMember(member);
                }
                // 事件 77：刷新依赖管理员身份的界面（麦位菜单等）
                IMNetEaseManager.get().noticeUpdateRoomEdit();
            }

            @Override
            public void onFail(int code, String error) {
                Logger.t(TAG).e("获取管理员列表失败: " + error);
            }
        });
    }

    /**
     * Merges fetched members into the shared lists. Each account is added to mRoomAllMemberList at
     * most once and admins go to the admin list. The room owner's and the caller's entries are
     * recorded by matching the account against the decimal uid.
     */
    private static void addMembers(List<ChatRoomMember> members, RoomInfo roomInfo, long uid) {
        AvRoomDataManager manager = AvRoomDataManager.get();
        for (ChatRoomMember member : members) {
            String account = member.getAccount();
            // A linear scan for each member, so merging n members into a list of m costs about n×m
            // comparisons.
            if (!containsAccount(manager.mRoomAllMemberList, account)) {
                manager.mRoomAllMemberList.add(member);
            }
            if (member.getMemberType() == MemberType.ADMIN) {
                manager.addAdminMember(member);
            }
            if (String.valueOf(roomInfo.getUid()).equals(account)) {
                manager.mRoomCreateMember = member;
            }
            if (String.valueOf(uid).equals(account)) {
                manager.mOwnerMember = member;
            }
        }
    }

    /**
     * A null account never matches, so members without an account are always appended.
     */
    private static boolean containsAccount(List<ChatRoomMember> list, String account) {
        for (ChatRoomMember member : list) {
            if (account != null && account.equals(member.getAccount())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 上报从推荐位进入了房间（结果不用处理，调用方直接 subscribe()）
     *
     * @param type 1 推荐页，2 房间页
     */
    public Single<ServiceResult<String>> reportRecommend(long roomUid, long uid, int type) {
        // Any request failure becomes an empty ServiceResult, so a bare subscribe() gets no error
        // it cannot handle.
        return api().reportRecommend(roomUid, uid, type)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(throwable -> new ServiceResult<String>());
    }

    /**
     * code 成功时原样放行；否则变成一个 HttpException，应答体是服务器的 code 和 message，
     * 这样 OldHttpObserver 里的 RequestError 能读出它们。
     */
    private static <T> SingleSource<ServiceResult<T>> successOrError(ServiceResult<T> result) {
        // Success passes through unchanged. Otherwise the HTTP status is the server code when it
        // is at least 400, else 400, because Retrofit's Response.error rejects codes below 400.
        // For example, code 3001 gives status 3001, code 0 gives 400, and a null result gives 500
        // with a null message.
        if (result != null && result.isSuccess()) {
            return Single.just(result);
        }
        int code = result == null ? 500 : result.getCode();
        // The body mirrors the server's own JSON shape, so the error handler can parse code and
        // message back out of it.
        Map<String, Object> body = new HashMap<>(2);
        body.put("code", code);
        body.put("message", result == null ? null : result.getMessage());
        Response<Object> response = Response.error(code >= 400 ? code : 400,
                ResponseBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(body)));
        return Single.error(new HttpException(response));
    }
}
