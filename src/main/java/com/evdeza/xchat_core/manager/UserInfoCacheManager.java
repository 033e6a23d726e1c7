/*
 * Caches user profiles by uid text in a size-bounded map and fetches the missing ones from the
 * API. requestUsersInfo splits the requested ids into cache hits and misses and asks ApiManage
 * only for the misses. It caches what comes back and emits the fetched and cached users together
 * on the main thread. putUserInfo fills the cache on both fetch paths, and updateUserInfo also
 * pushes the profile to IUserCore.
 */
package com.evdeza.xchat_core.manager;

import android.text.TextUtils;

import com.evdeza.papa.libcommon.callback.ApiCallback;
import com.evdeza.papa.libcommon.utils.ListUtils;
import com.evdeza.xchat_core.api.ApiManage;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager;
import com.orhanobut.logger.Logger;

import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户信息做可缓存操作
 */
public class UserInfoCacheManager {

    //做可缓存操作
    //存储网络缓存请求中的用户信息，防止重复请求
    public LinkedHashMap<String, UserInfo> mUserMap = new LinkedHashMap<String, UserInfo>() {

        private static final long serialVersionUID = 1L;

        // Evicts the oldest inserted entry once the size passes maximumSize after a put; with 50,
        // the 51st new uid drops the first one added. The map keeps insertion order, so reads do
        // not refresh an entry.
        @Override
        protected boolean removeEldestEntry(Map.Entry eldest) {
            return size() > maximumSize;
        }
    };

    /**
     * Read on every insertion, and each put removes at most one entry, so lowering it shrinks the
     * map gradually.
     */
    public int maximumSize = 50;
    private static volatile UserInfoCacheManager userInfoCacheManager;

    private UserInfoCacheManager() {
    }

    public static UserInfoCacheManager getInstance() {
        if (userInfoCacheManager == null) {
            synchronized (UserInfoCacheManager.class) {
                if (userInfoCacheManager == null) {
                    userInfoCacheManager = new UserInfoCacheManager();
                }
            }
        }
        return userInfoCacheManager;
    }

    public void putUserInfo(UserInfo userInfo) {
        // Null users and uids of zero or below are never cached.
        if (null != userInfo && userInfo.getUid() > 0) {
            mUserMap.put(String.valueOf(userInfo.getUid()), userInfo);
        }
    }

    public UserInfo getHttpCacheUserInfo(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        return mUserMap.get(userId);
    }

    public boolean isContainsKey(String userId) {
        return mUserMap.containsKey(userId);
    }

    public void removeCacheUserInfo(String userId) {
        if (TextUtils.isEmpty(userId)) return;
        if (mUserMap.containsKey(userId)) {
            mUserMap.remove(userId);
        }
    }

    public void clearCache() {
        mUserMap.clear();
    }

    public void updateUserInfo(UserInfo userInfo) {
        if (null != userInfo) {
            putUserInfo(userInfo);
            CoreManager.getCore(IUserCore.class).updateUserInfo(userInfo);
        }
    }

    /**
     * 请求多个用户信息
     *
     * @param uids           用户id
     */
    public Observable<List<UserInfo>> requestUsersInfo(List<String> uids) {
        //已经缓存的用户信息列表
        final List<UserInfo> cacheUserList = new ArrayList<>();
        // An empty id list yields an empty list at once, with no request.
        if (ListUtils.isEmpty(uids)) {
            return Observable.just(cacheUserList);
        }

        //需要网络请求的用户id列表
        final List<String> httpRequestList = new ArrayList<>();
        for (String uid : uids) {
            if (mUserMap.containsKey(uid)) {
                //通过缓存中的用户
                cacheUserList.add(getHttpCacheUserInfo(uid));
            } else {
                //需要去请求网络的
                httpRequestList.add(uid);
            }
        }

        // When every id is cached, the result is emitted without any request.
        if (ListUtils.isEmpty(httpRequestList)) {
            return Observable.just(cacheUserList);
        }

        // Single.create defers the call until subscription; it then runs on the io scheduler and
        // delivers on the main thread.
        return Single.create((SingleOnSubscribe<List<UserInfo>>) emitter -> {
            ApiManage.getUsersInfo(httpRequestList, new ApiCallback<List<UserInfo>>() {
                @Override
                public void onSuccess(List<UserInfo> userInfos) {
                    //遍历所有用户信息，存入缓存
                    for (UserInfo userInfo : userInfos) {
                        putUserInfo(userInfo);
                    }
                    //网络获取到到和缓存的用户信息一起返回出去
                    userInfos.addAll(cacheUserList);
                    emitter.onSuccess(userInfos);
                }

                @Override
                public void onFail(int code, String error) {
                    // A failed batch call fails the whole result, including the cached users
                    // already found.
                    emitter.onError(new Exception("批量获取用户信息接口报错：" + code));
                }
            });
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).toObservable();
    }

    /**
     * 请求更新用户信息
     *
     * @param uid 用户id
     */
    public void requestUpdateUserInfo(String uid) {
        // Refreshes one user without waiting: results only go into the cache, failures are only
        // logged, and IUserCore is not updated.
        if (TextUtils.isEmpty(uid))
            return;

        List<String> list = new ArrayList<>();
        list.add(uid);
        ApiManage.getUsersInfo(list, new ApiCallback<List<UserInfo>>() {
            @Override
            public void onSuccess(List<UserInfo> userInfos) {
                for (UserInfo userInfo : userInfos) {
                    putUserInfo(userInfo);
                }
            }

            @Override
            public void onFail(int code, String error) {
                Logger.e("更新用户接口信息报错==code=" + code);
            }
        });
    }
}
