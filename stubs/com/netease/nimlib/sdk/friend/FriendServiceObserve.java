/*
 * Stand-in for the NetEase IM SDK's FriendServiceObserve: friend-list changes. The stand-in's
 * FriendService has no call that adds or deletes friends, so nothing is reported yet.
 */
package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.sdk.NimStandIn;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.friend.model.FriendChangedNotify;

public class FriendServiceObserve {

    public void observeFriendChangedNotify(Observer<FriendChangedNotify> observer, boolean register) {
        NimStandIn.observe(NimStandIn.FRIEND_CHANGES, observer, register);
    }
}
