/*
 * Keeps one shared access point to the friend list held by the NIM SDK and fetches those friends'
 * profiles from the server. getMyFriendsUserInfos cuts the account list into a page, joins the
 * uids with commas and calls /user/list, then delivers the result on the main thread. The
 * constructor registers a friend-change observer once. That observer removes the recent contacts
 * of deleted friends and publishes a friend-update RelationShipEvent.
 */
package com.evdeza.xchat_core.im.friend;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.FriendServiceObserve;
import com.evdeza.papa.libcommon.net.http.ServiceFactory;
import com.evdeza.xchat_core.bean.response.result.UserListResult;
import com.evdeza.xchat_core.im.message.IIMMessageCore;
import com.evdeza.xchat_core.manager.BaseMvpModel;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.manager.RelationShipEvent;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * <p> 好友业务Model </p>
 *
 */
public class IMFriendModel extends BaseMvpModel {

    /**
     * volatile, so the double-checked locking in get() never hands another thread a partly built
     * instance.
     */
    private static volatile IMFriendModel model;

    private Api api;

    private IMFriendModel() {
        this.api = ServiceFactory.create(Api.class);
        NIMClient.getService(FriendServiceObserve.class)
                .observeFriendChangedNotify(friendChangedNotify -> {
                    List<String> deletedFriends = friendChangedNotify.getDeletedFriends();
                    if (deletedFriends != null && deletedFriends.size() > 0) {
                        // 删除会话.
                        for (int i = 0; i < deletedFriends.size(); i++) {
                            CoreManager2.getCore(IIMMessageCore.class).deleteRecentContact(deletedFriends.get(i));
                        }
                    }
                    // Sent on every notification, even when nothing was deleted, and it carries
                    // the whole current friend list rather than only the changed accounts.
                    IMNetEaseManager.get().getRelationShipEventObservable().onNext(new RelationShipEvent().setEvent(RelationShipEvent.EVENT_FRIEND_UPDATE).setAccounts(getMyFriendsAccounts()));
                }, true);
    }

    /**
     * The first call builds the instance and registers the observer, and later calls return the
     * same object.
     */
    public static IMFriendModel get() {
        if (model == null) {
            synchronized (IMFriendModel.class) {
                if (model == null) {
                    model = new IMFriendModel();
                }
            }
        }
        return model;
    }

    /**
     * 获取全部好友信息
     */
    public Single<List<UserInfo>> getAllMyFriendsUserInfos() {
        // With no friends this fails with an error, whereas getMyFriendsUserInfos succeeds with an
        // empty list. Otherwise the friend count is used as the page size, so 7 friends are
        // fetched as page 1 of size 7 in one request.
        if (getMyFriendsAccounts().size() < 1) {
            return Single.error(new Throwable("没有好友."));
        } else {

            return getMyFriendsUserInfos(1, getMyFriendsAccounts().size());
        }
    }

    /**
     * 获取好友信息.
     *
     * @param page     页码，从1开始
     * @param pageSize 每页大小, pageSize >= 1
     */
    public Single<List<UserInfo>> getMyFriendsUserInfos(int page, int pageSize) {
        // Checked when the method is called, before subscription, so bad arguments throw at once
        // rather than arriving as onError.
        if (page < 1) throw new IllegalArgumentException("页码从1开始");
        if (pageSize < 1) throw new IllegalArgumentException("每页大小必须大于1 pageSize >= 1");

        return Single.<List<UserInfo>>create(emitter -> {
            // Read again at subscribe time on the io thread, so the list may differ from the one
            // seen when the Single was built.
            List<String> uidList = getMyFriendsAccounts();
            if (uidList.size() < 1) {
                // 好友为0个 .
                emitter.onSuccess(new ArrayList<>());
                return;
            }
            // Example: page 3 with size 10 gives start 20 and end 30. With 25 friends the sublist
            // is 20 to 25. With 20 friends, start is past the last index 19, so an empty list is
            // emitted.
            int start = (page - 1) * pageSize;
            int end = page * pageSize;

            if (start > uidList.size() - 1) {
                //分页超过界限.
                emitter.onSuccess(new ArrayList<>());
                return;
            }
            uidList = uidList.subList(start, end > uidList.size() ? uidList.size() : end);

            // Builds "a,b,c" with no trailing comma.
            StringBuilder uidsParam = new StringBuilder();
            for (int index = 0; index < uidList.size(); index++) {
                uidsParam.append(uidList.get(index));
                if (index < uidList.size() - 1) {
                    uidsParam.append(",");
                }
            }
            api.getUserInfoListByUids(uidsParam.toString())
                    .subscribe((result, throwable) -> {
                        if (throwable != null) {
                            emitter.onError(throwable);
                        } else if (result.isSuccess()) {
                            emitter.onSuccess(result.getData());
                        } else {
                            emitter.onError(new Throwable(result.getMessage()));
                        }
                    });
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取好友的账号
     *
     * @return 返回好友集合
     */
    public List<String> getMyFriendsAccounts() {
        return NIMClient.getService(FriendService.class).getFriendAccounts();
    }

    /**
     * 是否为好友关系。
     */
    public boolean isMyFriend(String account) {
        return NIMClient.getService(FriendService.class).isMyFriend(account);
    }

    private interface Api {
        /**
         * 获取用户信息
         */
        @GET("/user/list")
        Single<UserListResult> getUserInfoListByUids(@Query("uids") String uids);
    }


}
