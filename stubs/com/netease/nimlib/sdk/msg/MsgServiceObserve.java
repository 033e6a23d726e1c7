/* Stand-in for the NetEase IM SDK's MsgServiceObserve: incoming P2P messages, recent-contact changes, custom notifications and server broadcasts. */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.NimStandIn;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.BroadcastMessage;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

/**
 * A class here that passes registrations to NimStandIn; in the SDK it is an interface got from
 * NIMClient.getService.
 */
public class MsgServiceObserve {

    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        NimStandIn.observe(NimStandIn.P2P_MESSAGES, observer, register);
    }

    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        NimStandIn.observe(NimStandIn.RECENT_CONTACTS, observer, register);
    }

    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        NimStandIn.observe(NimStandIn.CUSTOM_NOTIFICATIONS, observer, register);
    }

    public void observeBroadcastMessage(Observer<BroadcastMessage> observer, boolean register) {
        NimStandIn.observe(NimStandIn.BROADCASTS, observer, register);
    }
}
