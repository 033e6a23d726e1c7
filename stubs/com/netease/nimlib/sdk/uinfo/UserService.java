/*
 * Stand-in for the NetEase IM SDK's UserService: user profiles on the in-process IM server (see
 * NimStandIn). An account is known once it has logged in; its name and avatar are the first
 * non-empty nick and avatar it entered a chat room with.
 */
package com.netease.nimlib.sdk.uinfo;

import android.text.TextUtils;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NimStandIn;
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserService {

    private final Map<String, NimUserInfo> users = new HashMap<>();

    /** Profiles of the known accounts among the given ones (unknown accounts are left out). */
    public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        return new NimStandIn.Call<List<NimUserInfo>>().ok(getUserInfoList(accounts));
    }

    public synchronized List<NimUserInfo> getUserInfoList(List<String> accounts) {
        List<NimUserInfo> list = new ArrayList<>();
        if (accounts != null) {
            for (String account : accounts) {
                NimUserInfo info = users.get(account);
                if (info != null) {
                    list.add(info);
                }
            }
        }
        return list;
    }

    /** Stand-in plumbing: makes the account known, filling a missing name or avatar. */
    public synchronized void remember(String account, String name, String avatar) {
        if (account == null) {
            return;
        }
        NimUserInfo old = users.get(account);
        if (old == null) {
            users.put(account, new NimUserInfo(account, name, avatar, GenderEnum.UNKNOWN));
        } else if ((TextUtils.isEmpty(old.getName()) && !TextUtils.isEmpty(name))
                || (TextUtils.isEmpty(old.getAvatar()) && !TextUtils.isEmpty(avatar))) {
            users.put(account, new NimUserInfo(account,
                    TextUtils.isEmpty(old.getName()) ? name : old.getName(),
                    TextUtils.isEmpty(old.getAvatar()) ? avatar : old.getAvatar(),
                    old.getGenderEnum()));
        }
    }
}
