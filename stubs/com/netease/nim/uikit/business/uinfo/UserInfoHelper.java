/*
 * Replacement for the NetEase IM UIKit's UserInfoHelper (the UIKit is a source module that no
 * registry serves): how an account is named in chat titles.
 */
package com.netease.nim.uikit.business.uinfo;

import android.text.TextUtils;

import com.netease.nim.uikit.impl.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

public class UserInfoHelper {

    private UserInfoHelper() {
    }

    /** For a P2P chat, the peer's IM name, or its account when it has none; other kinds, the id. */
    public static String getUserTitleName(String id, SessionTypeEnum sessionType) {
        if (sessionType == SessionTypeEnum.P2P) {
            NimUserInfo user = NimUserInfoCache.getInstance().getUserInfo(id);
            if (user != null && !TextUtils.isEmpty(user.getName())) {
                return user.getName();
            }
        }
        return id;
    }
}
