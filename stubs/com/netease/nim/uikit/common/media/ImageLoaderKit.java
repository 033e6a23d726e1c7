/*
 * Replacement for the NetEase IM UIKit's ImageLoaderKit (the UIKit is a source module that no
 * registry serves): warms Glide's cache with the avatars of the cached IM users, so chat lists
 * show them at once.
 */
package com.netease.nim.uikit.common.media;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.impl.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

public class ImageLoaderKit {

    private final Context context;

    public ImageLoaderKit(Context context) {
        this.context = context;
    }

    /** Starts loading every cached user's avatar into Glide's caches. */
    public void buildImageCache() {
        for (NimUserInfo user : NimUserInfoCache.getInstance().getAllUsersOfMyFriend()) {
            if (!TextUtils.isEmpty(user.getAvatar())) {
                Glide.with(context).load(user.getAvatar()).preload();
            }
        }
    }
}
