/*
 * Carries out room operations as one-shot server calls. Each public method builds a call through
 * api() and passes it to request. request runs it on an IO thread, switches to the main thread,
 * and splits the outcome into a result consumer and an error-string consumer. Each method then
 * turns success, the already-open code and failures into IRoomCoreClient events by name. Nothing
 * is cached between calls.
 */
package com.evdeza.xchat_core.room;

import com.evdeza.papa.libcommon.net.http.ServiceFactory;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.home.bean.HomeRoom;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.utils.net.ErrorConsumer;
import com.evdeza.xchat_framework.coremanager.BaseCore;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * {@link IRoomCore} 的实现：每个方法发一个请求，结果在主线程通知 {@link IRoomCoreClient}（方法名按字符串给出，
 * 参数顺序与客户端方法一致）。
 */
public class RoomCoreImpl extends BaseCore implements IRoomCore {

    /**
     * 开房时服务器用这个 code 表示房间已经开着（data 为那个房间）
     */
    public static final int CODE_ROOM_ALREADY_OPENED = 1500;

    /**
     * Search asks for only one page of this size, so any match past the 50th is never fetched.
     */
    private static final int SEARCH_PAGE_SIZE = 50;

    interface Api {
        @POST("room/open")
        Single<ServiceResult<RoomInfo>> openRoom(@Query("uid") long uid,
                                                 @Query("type") int type,
                                                 @Query("title") String title,
                                                 @Query("roomDesc") String roomDesc,
                                                 @Query("backPic") String backPic,
                                                 @Query("rewardId") String rewardId);

        /**
         * uid is a String here while the other endpoints take a long, to match the closeRoomInfo
         * signature.
         */
        @POST("room/close")
        Single<ServiceResult<String>> closeRoom(@Query("uid") String uid);

        @GET("room/get")
        Single<ServiceResult<RoomInfo>> getRoomInfo(@Query("uid") long uid);

        /**
         * 用户当前所在的房间
         */
        @GET("userroom/get")
        Single<ServiceResult<RoomInfo>> getUserRoom(@Query("uid") long uid);

        @GET("search/room")
        Single<ServiceResult<List<HomeRoom>>> search(@Query("uid") long uid,
                                                    @Query("key") String key,
                                                    @Query("pageSize") int pageSize,
                                                    @Query("pageNo") int pageNo);
    }

    /**
     * A service is taken from ServiceFactory on every call instead of being kept in a field.
     */
    private static Api api() {
        return ServiceFactory.create(Api.class);
    }

    /**
     * onResult only ever receives a non-null result, so callers read it without null checks; a
     * null body and any thrown error both reach onError as a displayable string.
     */
    private static <T> void request(Single<ServiceResult<T>> single, Consumer<ServiceResult<T>> onResult,
                                    Consumer<String> onError) {
        single.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result == null) {
                        // A null body becomes a failure with a fixed message instead of reaching
                        // onResult.
                        onError.accept("服务器没有返回数据");
                    } else {
                        onResult.accept(result);
                    }
                }, throwable -> onError.accept(ErrorConsumer.getErrorMessage(throwable)));
    }

    @Override
    public void openRoom(long uid, int type, String title, String roomDesc, String backPic, String rewardId) {
        // Three outcomes: success, the already-open code (1500), and every other code, which goes
        // to onOpenRoomFail with the server message.
        request(api().openRoom(uid, type, title, roomDesc, backPic, rewardId), result -> {
            if (result.isSuccess()) {
                notifyClients(IRoomCoreClient.class, "onOpenRoom", result.getData());
            } else if (result.getCode() == CODE_ROOM_ALREADY_OPENED) {
                // This branch comes before the general failure branch, so a 1500 reply reaches
                // clients as a room to enter rather than as an error.
                notifyClients(IRoomCoreClient.class, "onAlreadyOpenedRoom", result.getData());
            } else {
                notifyClients(IRoomCoreClient.class, "onOpenRoomFail", result.getErrorMessage());
            }
        }, error -> notifyClients(IRoomCoreClient.class, "onOpenRoomFail", error));
    }

    @Override
    public void closeRoomInfo(String uid) {
        request(api().closeRoom(uid), result -> {
            if (result.isSuccess()) {
                // The String data of a successful close is not passed on; clients get the event
                // with no payload.
                notifyClients(IRoomCoreClient.class, "onCloseRoomInfo");
            } else {
                notifyClients(IRoomCoreClient.class, "onCloseRoomInfoFail", result.getErrorMessage());
            }
        }, error -> notifyClients(IRoomCoreClient.class, "onCloseRoomInfoFail", error));
    }

    @Override
    public void requestRoomInfo(long uid, int requestCode) {
        request(api().getRoomInfo(uid), result -> {
            if (result.isSuccess()) {
                // requestCode is passed back unchanged on all three paths: success, server error
                // and request failure.
                notifyClients(IRoomCoreClient.class, "onGetRoomInfo", result.getData(), requestCode);
            } else {
                notifyClients(IRoomCoreClient.class, "onGetRoomInfoFail", result.getErrorMessage(), requestCode);
            }
        }, error -> notifyClients(IRoomCoreClient.class, "onGetRoomInfoFail", error, requestCode));
    }

    @Override
    public void getUserRoom(long uid) {
        request(api().getUserRoom(uid), result -> {
            if (result.isSuccess()) {
                // Data is forwarded as is, so clients must handle a null room.
                notifyClients(IRoomCoreClient.class, "onGetUserRoom", result.getData());
            } else {
                notifyClients(IRoomCoreClient.class, "onGetUserRoomFail", result.getErrorMessage());
            }
        }, error -> notifyClients(IRoomCoreClient.class, "onGetUserRoomFail", error));
    }

    @Override
    public void roomSearch(String key) {
        // The searching user's uid is read when the search starts and is sent along with the
        // keyword.
        long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        // The page number is always 1. For example, a key matching 80 rooms returns at most the
        // first 50.
        request(api().search(uid, key, SEARCH_PAGE_SIZE, 1), result -> {
            if (result.isSuccess()) {
                notifyClients(IRoomCoreClient.class, "onSearchRoom", result.getData());
            } else {
                notifyClients(IRoomCoreClient.class, "onSearchRoomFail", result.getErrorMessage());
            }
        }, error -> notifyClients(IRoomCoreClient.class, "onSearchRoomFail", error));
    }
}
