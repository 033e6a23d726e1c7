/*
 * Stand-in for the NetEase IM SDK's MsgService: P2P messages through the in-process IM server
 * (see NimStandIn). The server keeps each account's recent contacts: a sent message becomes the
 * last message of the conversation on both sides and adds one to the receiver's unread count; the
 * receiver, when it is the logged-in account, gets it through MsgServiceObserve
 * .observeReceiveMessage (its custom attachment passed through toJson and the parser registered
 * here), and both sides' recent-contact changes reach observeRecentContact. Each side also keeps the
 * conversation's messages, which queryMessageListEx gives back.
 */
package com.netease.nimlib.sdk.msg;

import android.text.TextUtils;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NimStandIn;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.StandInMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MsgService {

    /** Code of a call made while logged out. */
    private static final int CODE_UNLOGIN = 403;
    /** Code of a call with a bad argument. */
    private static final int CODE_BAD_ARGUMENT = 414;

    /** owner account → (contact account → conversation). */
    private final Map<String, Map<String, RecentContact>> recents = new HashMap<>();
    /** owner account → (contact account → the conversation's messages, oldest first). */
    private final Map<String, Map<String, List<IMMessage>>> histories = new HashMap<>();

    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        NimStandIn.setParser(parser);
    }

    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        NimStandIn.Call<Void> call = new NimStandIn.Call<>();
        String me = NimStandIn.account();
        if (!(message instanceof StandInMessage) || message.getSessionType() != SessionTypeEnum.P2P
                || TextUtils.isEmpty(message.getSessionId())) {
            return call.fail(CODE_BAD_ARGUMENT);
        }
        StandInMessage sent = (StandInMessage) message;
        String from = sent.getFromAccount();
        String to = sent.getSessionId();
        if (me == null || from == null) {
            sent.setStatus(MsgStatusEnum.fail);
            return call.fail(CODE_UNLOGIN);
        }
        sent.setStatus(MsgStatusEnum.success);
        return store(sent, sent.receivedCopy(), me);
    }

    /**
     * The IM server's own send, which app servers call: a custom message (attachment in its JSON wire form) from
     * fromAccount to toAccount, kept and delivered as sendMessage does, whoever is logged in. Both sides get the
     * attachment through the app's parser.
     */
    public void sendServerMessage(String fromAccount, String toAccount, String attachmentJson) {
        StandInMessage sent = new StandInMessage(toAccount, SessionTypeEnum.P2P, MsgTypeEnum.custom);
        sent.setFromAccount(fromAccount);
        sent.setAttachment(send -> attachmentJson);
        sent.setStatus(MsgStatusEnum.success);
        StandInMessage received = sent.receivedCopy();
        sent.setAttachment(received.getAttachment());
        store(sent, received, NimStandIn.account());
    }

    /** Keeps a sent message on both sides and gives the logged-in account (me, null for none) its events. */
    private NimStandIn.Call<Void> store(StandInMessage sent, StandInMessage received, String me) {
        NimStandIn.Call<Void> call = new NimStandIn.Call<>();
        String from = sent.getFromAccount();
        String to = sent.getSessionId();
        RecentContact senderSide;
        RecentContact receiverSide;
        synchronized (this) {
            senderSide = put(from, to, sent, 0);
            history(from, to).add(sent);
            receiverSide = to.equals(from) ? senderSide : put(to, from, received, 1);
            if (!to.equals(from)) {
                history(to, from).add(received);
            }
        }
        if (from.equals(me)) {
            call.event(NimStandIn.RECENT_CONTACTS, NimStandIn.listOf(senderSide));
        }
        if (to.equals(me) && !to.equals(from)) {
            call.event(NimStandIn.P2P_MESSAGES, NimStandIn.<IMMessage>listOf(received));
            call.event(NimStandIn.RECENT_CONTACTS, NimStandIn.listOf(receiverSide));
        }
        return call.ok(null);
    }

    /** A transient command to one account; the receiver sees the sender's account as its session id. */
    public InvocationFuture<Void> sendCustomNotification(CustomNotification notification) {
        NimStandIn.Call<Void> call = new NimStandIn.Call<>();
        String me = NimStandIn.account();
        if (me == null) {
            return call.fail(CODE_UNLOGIN);
        }
        if (notification == null || TextUtils.isEmpty(notification.getSessionId())) {
            return call.fail(CODE_BAD_ARGUMENT);
        }
        String from = notification.getFromAccount() != null ? notification.getFromAccount() : me;
        String to = notification.getSessionId();
        if (me.equals(to) && !to.equals(from)) {
            CustomNotification received = new CustomNotification();
            received.setSessionId(from);
            received.setSessionType(notification.getSessionType());
            received.setFromAccount(from);
            received.setContent(notification.getContent());
            received.setTime(System.currentTimeMillis());
            call.event(NimStandIn.CUSTOM_NOTIFICATIONS, received);
        }
        return call.ok(null);
    }

    /** The logged-in account's conversations, latest first. */
    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        NimStandIn.Call<List<RecentContact>> call = new NimStandIn.Call<>();
        String me = NimStandIn.account();
        if (me == null) {
            return call.fail(CODE_UNLOGIN);
        }
        List<RecentContact> list;
        synchronized (this) {
            list = new ArrayList<>(conversations(me).values());
        }
        Collections.sort(list, (a, b) -> Long.compare(b.getTime(), a.getTime()));
        return call.ok(list);
    }

    /**
     * The logged-in account's messages of the anchor's conversation beside the anchor: older ones (QUERY_OLD; an
     * anchor at time 0 stands after the latest) or newer ones, the limit nearest to the anchor, oldest first when
     * asc.
     */
    public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction,
                                                                int limit, boolean asc) {
        NimStandIn.Call<List<IMMessage>> call = new NimStandIn.Call<>();
        String me = NimStandIn.account();
        if (me == null) {
            return call.fail(CODE_UNLOGIN);
        }
        if (anchor == null || TextUtils.isEmpty(anchor.getSessionId()) || limit <= 0) {
            return call.fail(CODE_BAD_ARGUMENT);
        }
        boolean older = direction == QueryDirectionEnum.QUERY_OLD;
        long at = older && anchor.getTime() == 0 ? Long.MAX_VALUE : anchor.getTime();
        List<IMMessage> found = new ArrayList<>();
        synchronized (this) {
            for (IMMessage message : history(me, anchor.getSessionId())) {
                if (!message.isTheSame(anchor) && (older ? message.getTime() <= at : message.getTime() >= at)) {
                    found.add(message);
                }
            }
        }
        if (found.size() > limit) {
            found = new ArrayList<>(older ? found.subList(found.size() - limit, found.size()) : found.subList(0, limit));
        }
        if (!asc) {
            Collections.reverse(found);
        }
        return call.ok(found);
    }

    public int getTotalUnreadCount() {
        String me = NimStandIn.account();
        int total = 0;
        if (me != null) {
            synchronized (this) {
                for (RecentContact contact : conversations(me).values()) {
                    total += contact.getUnreadCount();
                }
            }
        }
        return total;
    }

    public void clearUnreadCount(String account, SessionTypeEnum sessionType) {
        String me = NimStandIn.account();
        if (me == null) {
            return;
        }
        RecentContact cleared = null;
        synchronized (this) {
            RecentContact old = conversations(me).get(account);
            if (old != null && old.getUnreadCount() != 0) {
                cleared = old.withUnreadCount(0);
                conversations(me).put(account, cleared);
            }
        }
        if (cleared != null) {
            NimStandIn.Call<Void> call = new NimStandIn.Call<>();
            call.event(NimStandIn.RECENT_CONTACTS, NimStandIn.listOf(cleared));
            call.fire();
        }
    }

    public void deleteRecentContact2(String account, SessionTypeEnum sessionType) {
        String me = NimStandIn.account();
        if (me != null) {
            synchronized (this) {
                conversations(me).remove(account);
            }
        }
    }

    private RecentContact put(String owner, String contact, StandInMessage last, int addUnread) {
        RecentContact old = conversations(owner).get(contact);
        int unread = (old == null ? 0 : old.getUnreadCount()) + addUnread;
        RecentContact now = new RecentContact(contact, SessionTypeEnum.P2P, last, unread);
        conversations(owner).put(contact, now);
        return now;
    }

    private List<IMMessage> history(String owner, String contact) {
        return histories.computeIfAbsent(owner, k -> new HashMap<>()).computeIfAbsent(contact, k -> new ArrayList<>());
    }

    private Map<String, RecentContact> conversations(String owner) {
        Map<String, RecentContact> map = recents.get(owner);
        if (map == null) {
            map = new LinkedHashMap<>();
            recents.put(owner, map);
        }
        return map;
    }
}
