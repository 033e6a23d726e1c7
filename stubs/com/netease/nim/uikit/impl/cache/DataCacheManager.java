/*
 * Replacement for the NetEase IM UIKit's DataCacheManager (the UIKit is a source module that no
 * registry serves): after IM login, fills the UIKit's caches (the profiles of the user's friends)
 * off the main thread.
 */
package com.netease.nim.uikit.impl.cache;

import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;

import java.util.List;

public class DataCacheManager {

    private static final String TAG = "DataCacheManager";

    private DataCacheManager() {
    }

    public static void buildDataCacheAsync() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                buildDataCache();
            }
        }, "nim-data-cache");
        thread.start();
    }

    public static void buildDataCache() {
        List<String> friends = NIMClient.getService(FriendService.class).getFriendAccounts();
        NimUserInfoCache.getInstance().buildCache(friends);
        LogUtil.i(TAG, "cached profiles of " + (friends == null ? 0 : friends.size()) + " friends");
    }
}
