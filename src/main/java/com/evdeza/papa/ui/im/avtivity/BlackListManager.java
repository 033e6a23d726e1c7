/*
 * Wraps the IM SDK's friend and user services in RxJava Singles for the blacklist screens. Removal
 * runs a blocking syncRequest on the io scheduler and reports on the main thread. A non-null
 * exception, or any code other than 200, becomes an error. Loading users reads the blacklisted
 * accounts and returns locally cached user info when every account has an entry. Otherwise it
 * fetches all of them from the server the same blocking way. A single lazily created instance is
 * shared through getInstance.
 */
package com.evdeza.papa.ui.im.avtivity;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.sdk.util.api.RequestResult;
import com.evdeza.papa.libcommon.utils.ListUtils;

import io.reactivex.SingleOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import java.util.ArrayList;
import java.util.List;

public class BlackListManager {

    private static BlackListManager instance;

    /**
     * Double-checked lazy creation; the lock is taken only while instance is still null.
     */
    public static BlackListManager getInstance() {
        if (instance == null) {
            synchronized (BlackListManager.class) {
                if (instance == null)
                    instance = new BlackListManager();
            }
        }
        return instance;
    }

    private BlackListManager() {

    }

    /**
     * Nothing runs until subscribed; the request then executes on an io thread, and success emits
     * true.
     */
    public Single<Boolean> removeFromBlackList2(String account) {
        return Single.create((SingleOnSubscribe<Boolean>) emitter -> {
            doRemoveFromBlackList(account, emitter);
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * The exception is checked first; otherwise the code must be exactly 200, e.g. a code of 500
     * yields an Exception whose message ends in 500.
     */
    private static void doRemoveFromBlackList(String account, SingleEmitter emitter) throws Exception {
        FriendService friendService = NIMClient.getService(FriendService.class);
        RequestResult result = NIMClient.syncRequest(friendService.removeFromBlackList(account));
        if (result.exception != null) {
            emitter.onError(result.exception);
        } else if (result.code != 200) {
            Exception exception = new Exception("错误码: " + result.code);
            emitter.onError(exception);
        } else {
            emitter.onSuccess(true);
        }
    }

    /**
     * Read synchronously from the service on the caller's thread.
     */
    List<String> getBlackList2() {
        FriendService friendService = NIMClient.getService(FriendService.class);
        return friendService.getBlackList();
    }

    /**
     * 获取黑名单用户信息
     *
     * @return 用户信息列表
     */
    public Single<List<NimUserInfo>> getBlackListUsers() {
        // These lookups run on the calling thread at call time, before anyone subscribes.
        List<String> accounts = getBlackList2();
        if (ListUtils.isEmpty(accounts)) {
            // A null or empty blacklist yields an empty list, not an error.
            List<NimUserInfo> result = new ArrayList<>(1);
            return Single.just(result).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        }
        UserService userService = NIMClient.getService(UserService.class);
        List<NimUserInfo> userInfoList = userService.getUserInfoList(accounts);
        // all users cached locally, otherwise fetch them from the server
        if (userInfoList.size() == accounts.size()) {
            // Counts decide the path: 3 accounts with 3 cached entries return the cache, while 2
            // cached entries trigger a fetch of all 3.
            return Single.just(userInfoList).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        }
        // All accounts are fetched, not only the missing ones; subscribeOn applies wherever it is
        // placed, so the fetch runs on io and the result arrives on the main thread.
        return Single.create((SingleOnSubscribe<List<NimUserInfo>>) emitter -> {
            doFetchUserInfo(accounts, emitter);
        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    private static void doFetchUserInfo(List accounts, SingleEmitter emitter) throws Exception {
        UserService userService = NIMClient.getService(UserService.class);
        RequestResult<List<NimUserInfo>> result = NIMClient.syncRequest(userService.fetchUserInfo(accounts));
        if (result.exception != null) {
            emitter.onError(result.exception);
        } else if (result.code != 200) {
            emitter.onError(new Exception("错误码: " + result.code));
        } else {
            emitter.onSuccess(result.data);
        }
    }

}
