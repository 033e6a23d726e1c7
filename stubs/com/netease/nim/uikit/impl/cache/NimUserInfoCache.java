/*
 * Replacement for the NetEase IM UIKit's NimUserInfoCache (the UIKit is a source module that no
 * registry serves): IM user profiles (NimUserInfo) kept in memory by account, filled from the
 * SDK's local store and, on request, from the IM server.
 */
package com.netease.nim.uikit.impl.cache;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NimUserInfoCache {

    private static final NimUserInfoCache INSTANCE = new NimUserInfoCache();

    private final Map<String, NimUserInfo> users = new ConcurrentHashMap<>();

    public static NimUserInfoCache getInstance() {
        return INSTANCE;
    }

    private NimUserInfoCache() {
    }

    /** Loads the SDK's stored profiles of the given accounts into the cache. */
    public void buildCache(List<String> accounts) {
        if (accounts == null || accounts.isEmpty()) {
            return;
        }
        put(NIMClient.getService(UserService.class).getUserInfoList(accounts));
    }

    /** All cached profiles. */
    public List<NimUserInfo> getAllUsersOfMyFriend() {
        return new ArrayList<>(users.values());
    }

    /**
     * The cached profile of the account; on a miss, the one the SDK has stored (then cached), or
     * null when the SDK has none either (getUserInfoFromRemote asks the server).
     */
    public NimUserInfo getUserInfo(String account) {
        if (account == null) {
            return null;
        }
        NimUserInfo user = users.get(account);
        if (user == null) {
            List<NimUserInfo> stored = NIMClient.getService(UserService.class)
                    .getUserInfoList(Collections.singletonList(account));
            put(stored);
            user = users.get(account);
        }
        return user;
    }

    /**
     * Asks the IM server for the account's profile, caches it and gives it to the callback (null
     * when the server does not know the account).
     */
    public void getUserInfoFromRemote(final String account, final RequestCallbackWrapper<NimUserInfo> callback) {
        List<String> accounts = new ArrayList<>(1);
        accounts.add(account);
        NIMClient.getService(UserService.class).fetchUserInfo(accounts)
                .setCallback(new RequestCallbackWrapper<List<NimUserInfo>>() {
                    @Override
                    public void onResult(int code, List<NimUserInfo> result, Throwable exception) {
                        put(result);
                        if (callback != null) {
                            callback.onResult(code, users.get(account), exception);
                        }
                    }
                });
    }

    private void put(List<NimUserInfo> list) {
        if (list == null) {
            return;
        }
        for (NimUserInfo user : list) {
            if (user != null && user.getAccount() != null) {
                users.put(user.getAccount(), user);
            }
        }
    }
}
