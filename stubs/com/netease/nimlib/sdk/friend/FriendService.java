/*
 * Stand-in for the NetEase IM SDK's FriendService: each account's IM friends and IM blacklist on
 * the in-process IM server (see NimStandIn), read and changed for the logged-in account.
 */
package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NimStandIn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A class here that keeps each account's friends and blacklist in this process's memory; in the
 * SDK, FriendService is an interface got from NIMClient.getService, and its calls reach the
 * NetEase server.
 */
public class FriendService {

    /** Code of a call made while logged out. */
    private static final int CODE_UNLOGIN = 403;

    private final Map<String, Set<String>> friends = new HashMap<>();
    private final Map<String, Set<String>> blackLists = new HashMap<>();

    public synchronized List<String> getFriendAccounts() {
        return new ArrayList<>(setOf(friends, NimStandIn.account()));
    }

    public synchronized boolean isMyFriend(String account) {
        return setOf(friends, NimStandIn.account()).contains(account);
    }

    public synchronized List<String> getBlackList() {
        return new ArrayList<>(setOf(blackLists, NimStandIn.account()));
    }

    public synchronized InvocationFuture<Void> addToBlackList(String account) {
        return change(account, true);
    }

    public synchronized InvocationFuture<Void> removeFromBlackList(String account) {
        return change(account, false);
    }

    private InvocationFuture<Void> change(String account, boolean add) {
        NimStandIn.Call<Void> call = new NimStandIn.Call<>();
        String me = NimStandIn.account();
        if (me == null) {
            return call.fail(CODE_UNLOGIN);
        }
        Set<String> set = setOf(blackLists, me);
        if (add) {
            set.add(account);
        } else {
            set.remove(account);
        }
        return call.ok(null);
    }

    private static Set<String> setOf(Map<String, Set<String>> map, String owner) {
        if (owner == null) {
            return new LinkedHashSet<>();
        }
        Set<String> set = map.get(owner);
        if (set == null) {
            set = new LinkedHashSet<>();
            map.put(owner, set);
        }
        return set;
    }
}
