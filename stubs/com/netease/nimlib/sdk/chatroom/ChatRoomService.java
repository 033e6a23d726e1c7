/*
 * Stand-in for the NetEase IM SDK's ChatRoomService: chat rooms on the in-process IM server (see
 * NimStandIn). Calls act for the logged-in account. A room comes into being when first entered and
 * keeps its members (online ones, and kept ones: admins, normal and blacklisted members, also while
 * offline; a guest is dropped when it leaves) and its queue. Every change is told to the room as a
 * notification message (member in / exit / kicked, manager add / remove, blacklist add / remove,
 * own role updated, queue change) from the member who made it, and a sent message goes to the other
 * members; this client gets them when the logged-in account is online in the room. A kicked or
 * blacklisted member that is the logged-in account gets a ChatRoomKickOutEvent. There are no
 * permission checks (the app server decides who may manage a room).
 */
package com.netease.nimlib.sdk.chatroom;

import android.text.TextUtils;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NimStandIn;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.chatroom.constant.MemberQueryType;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMemberUpdate;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomQueueChangeAttachment;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.chatroom.model.MemberOption;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.sdk.util.Entry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChatRoomService {

    /** The client is not logged in. */
    private static final int CODE_UNLOGIN = 13001;
    /** The sender is not online in the room. */
    private static final int CODE_NOT_IN_ROOM = 13002;
    /** Blacklisted members may not enter. */
    private static final int CODE_BLACKLISTED = 13003;
    /** No such room, member or queue entry. */
    private static final int CODE_NOT_FOUND = 404;
    private static final int CODE_BAD_ARGUMENT = 414;

    private static final class Room {
        final String id;
        final Map<String, ChatRoomMember> members = new LinkedHashMap<>();
        final Map<String, String> queue = new LinkedHashMap<>();
        /** Queue keys set with updateQueueEx(.., true) → the account whose leaving removes them. */
        final Map<String, String> transientKeys = new HashMap<>();

        Room(String id) {
            this.id = id;
        }

        int onlineCount() {
            int count = 0;
            for (ChatRoomMember m : members.values()) {
                if (m.isOnline()) {
                    count++;
                }
            }
            return count;
        }
    }

    private final Map<String, Room> rooms = new HashMap<>();
    private final Map<String, Integer> enterErrors = new HashMap<>();

    public AbortableFuture<EnterChatRoomResultData> enterChatRoom(EnterChatRoomData data) {
        return enterChatRoomEx(data, 0);
    }

    /** Like enterChatRoom; there is no network to retry on, so retryCount is not used. */
    public synchronized AbortableFuture<EnterChatRoomResultData> enterChatRoomEx(EnterChatRoomData data, int retryCount) {
        NimStandIn.Call<EnterChatRoomResultData> call = new NimStandIn.Call<>();
        String me = NimStandIn.account();
        if (data == null || TextUtils.isEmpty(data.getRoomId())) {
            return call.fail(CODE_BAD_ARGUMENT);
        }
        String roomId = data.getRoomId();
        if (me == null) {
            enterErrors.put(roomId, CODE_UNLOGIN);
            return call.fail(CODE_UNLOGIN);
        }
        Room room = rooms.get(roomId);
        if (room == null) {
            room = new Room(roomId);
            rooms.put(roomId, room);
        }
        ChatRoomMember member = room.members.get(me);
        if (member != null && member.isInBlackList()) {
            enterErrors.put(roomId, CODE_BLACKLISTED);
            return call.fail(CODE_BLACKLISTED);
        }
        NimStandIn.service(UserService.class).remember(me, data.getNick(), data.getAvatar());
        if (member == null) {
            member = new ChatRoomMember();
            member.setRoomId(roomId);
            member.setAccount(me);
            member.setMemberType(MemberType.GUEST);
            room.members.put(me, member);
        }
        NimUserInfo user = userInfo(me);
        member.setNick(!TextUtils.isEmpty(data.getNick()) ? data.getNick() : (user == null ? null : user.getName()));
        member.setAvatar(!TextUtils.isEmpty(data.getAvatar()) ? data.getAvatar() : (user == null ? null : user.getAvatar()));
        member.setExtension(data.getExtension());
        member.setOnline(true);
        member.setEnterTime(System.currentTimeMillis());
        enterErrors.remove(roomId);
        call.event(NimStandIn.ROOM_STATUS, new ChatRoomStatusChangeData(roomId, StatusCode.LOGINED));
        notifyRoom(room, call, NotificationType.ChatRoomMemberIn, me, me, data.getNotifyExtension());
        return call.ok(new EnterChatRoomResultData(roomId, new ChatRoomInfo(roomId, room.onlineCount()), member.copy()));
    }

    public void exitChatRoom(String roomId) {
        NimStandIn.Call<Void> call = new NimStandIn.Call<>();
        synchronized (this) {
            String me = NimStandIn.account();
            Room room = rooms.get(roomId);
            ChatRoomMember member = room == null || me == null ? null : room.members.get(me);
            if (member == null || !member.isOnline()) {
                return;
            }
            leave(room, member, call);
            notifyRoom(room, call, NotificationType.ChatRoomMemberExit, me, me, null);
        }
        call.fire();
    }

    /** Code of the last failed enter into the room (0 when the last enter succeeded or none was made). */
    public synchronized int getEnterErrorCode(String roomId) {
        Integer code = enterErrors.get(roomId);
        return code == null ? 0 : code;
    }

    /**
     * Sends to the room as the message's fromAccount (the logged-in account unless set otherwise),
     * which must be online in it. The other online members get it.
     */
    public synchronized InvocationFuture<Void> sendMessage(ChatRoomMessage message, boolean resend) {
        NimStandIn.Call<Void> call = new NimStandIn.Call<>();
        if (message == null) {
            return call.fail(CODE_BAD_ARGUMENT);
        }
        if (NimStandIn.account() == null) {
            message.setStatus(MsgStatusEnum.fail);
            return call.fail(CODE_UNLOGIN);
        }
        Room room = rooms.get(message.getSessionId());
        ChatRoomMember sender = room == null ? null : room.members.get(message.getFromAccount());
        if (sender == null || !sender.isOnline()) {
            message.setStatus(MsgStatusEnum.fail);
            return call.fail(CODE_NOT_IN_ROOM);
        }
        message.setStatus(MsgStatusEnum.success);
        toRoom(room, call, message, message.getFromAccount());
        return call.ok(null);
    }

    /**
     * The IM server's own send, which app servers call: a custom message (attachment in its JSON wire form) as
     * fromAccount to every online member of the room, fromAccount included.
     */
    public synchronized void sendServerMessage(String roomId, String fromAccount, String attachmentJson) {
        Room room = rooms.get(roomId);
        if (room == null) {
            return;
        }
        ChatRoomMessage message = new ChatRoomMessage(roomId, MsgTypeEnum.custom);
        message.setFromAccount(fromAccount);
        message.setAttachment(send -> attachmentJson);
        message.setStatus(MsgStatusEnum.success);
        NimStandIn.Call<Void> call = new NimStandIn.Call<>();
        toRoom(room, call, message, null);
        call.fire();
    }

    /**
     * Members of the given kind, latest entered first; time (0 = now) pages back: only members
     * that entered before it.
     */
    public synchronized InvocationFuture<List<ChatRoomMember>> fetchRoomMembers(String roomId, MemberQueryType type,
                                                                                long time, int limit) {
        NimStandIn.Call<List<ChatRoomMember>> call = new NimStandIn.Call<>();
        Room room = rooms.get(roomId);
        if (room == null) {
            return call.fail(CODE_NOT_FOUND);
        }
        List<ChatRoomMember> list = new ArrayList<>();
        for (ChatRoomMember m : room.members.values()) {
            boolean kept = m.getMemberType() != MemberType.GUEST;
            boolean wanted = type == MemberQueryType.NORMAL ? kept
                    : type == MemberQueryType.ONLINE_NORMAL ? kept && m.isOnline()
                    : !kept && m.isOnline();
            if (wanted && (time <= 0 || m.getEnterTime() < time)) {
                list.add(m.copy());
            }
        }
        Collections.sort(list, (a, b) -> Long.compare(b.getEnterTime(), a.getEnterTime()));
        return call.ok(limit > 0 && list.size() > limit ? new ArrayList<>(list.subList(0, limit)) : list);
    }

    /** The room's records of the given accounts (online or kept), in their order; unknown ones are left out. */
    public synchronized InvocationFuture<List<ChatRoomMember>> fetchRoomMembersByIds(String roomId, List<String> accounts) {
        NimStandIn.Call<List<ChatRoomMember>> call = new NimStandIn.Call<>();
        Room room = rooms.get(roomId);
        if (room == null) {
            return call.fail(CODE_NOT_FOUND);
        }
        List<ChatRoomMember> list = new ArrayList<>();
        if (accounts != null) {
            for (String account : accounts) {
                ChatRoomMember m = room.members.get(account);
                if (m != null) {
                    list.add(m.copy());
                }
            }
        }
        return call.ok(list);
    }

    /** Makes the member an admin (true) or a normal member (false); the room keeps it either way. */
    public synchronized InvocationFuture<ChatRoomMember> markChatRoomManager(boolean isAdd, MemberOption option) {
        NimStandIn.Call<ChatRoomMember> call = new NimStandIn.Call<>();
        String me = NimStandIn.account();
        Room room = option == null ? null : rooms.get(option.getRoomId());
        if (me == null) {
            return call.fail(CODE_UNLOGIN);
        }
        if (room == null || TextUtils.isEmpty(option.getAccount())) {
            return call.fail(CODE_NOT_FOUND);
        }
        ChatRoomMember member = keptMember(room, option.getAccount());
        member.setMemberType(isAdd ? MemberType.ADMIN : MemberType.NORMAL);
        notifyRoom(room, call, isAdd ? NotificationType.ChatRoomManagerAdd : NotificationType.ChatRoomManagerRemove,
                me, option.getAccount(), option.getNotifyExtension());
        return call.ok(member.copy());
    }

    /** Blacklists the member (which puts it out of the room and keeps it from entering) or lifts that. */
    public synchronized InvocationFuture<ChatRoomMember> markChatRoomBlackList(boolean isAdd, MemberOption option) {
        NimStandIn.Call<ChatRoomMember> call = new NimStandIn.Call<>();
        String me = NimStandIn.account();
        Room room = option == null ? null : rooms.get(option.getRoomId());
        if (me == null) {
            return call.fail(CODE_UNLOGIN);
        }
        if (room == null || TextUtils.isEmpty(option.getAccount())) {
            return call.fail(CODE_NOT_FOUND);
        }
        ChatRoomMember member = keptMember(room, option.getAccount());
        member.setInBlackList(isAdd);
        if (isAdd && member.isOnline()) {
            leave(room, member, call);
            kickOut(call, room, member.getAccount(), ChatRoomKickOutEvent.ChatRoomKickOutReason.BE_BLACKLISTED,
                    option.getNotifyExtension());
        }
        notifyRoom(room, call, isAdd ? NotificationType.ChatRoomMemberBlackAdd : NotificationType.ChatRoomMemberBlackRemove,
                me, option.getAccount(), option.getNotifyExtension());
        return call.ok(member.copy());
    }

    /** Puts an online member out of the room (404 when it is not online there). */
    public synchronized InvocationFuture<Void> kickMember(String roomId, String account, Map<String, Object> notifyExtension) {
        NimStandIn.Call<Void> call = new NimStandIn.Call<>();
        String me = NimStandIn.account();
        if (me == null) {
            return call.fail(CODE_UNLOGIN);
        }
        Room room = rooms.get(roomId);
        ChatRoomMember member = room == null ? null : room.members.get(account);
        if (member == null || !member.isOnline()) {
            return call.fail(CODE_NOT_FOUND);
        }
        leave(room, member, call);
        kickOut(call, room, account, ChatRoomKickOutEvent.ChatRoomKickOutReason.KICK_OUT_BY_MANAGER, notifyExtension);
        notifyRoom(room, call, NotificationType.ChatRoomMemberKicked, me, account, notifyExtension);
        return call.ok(null);
    }

    /** Updates the logged-in member's nick, avatar or extension in the room (null fields stay). */
    public synchronized InvocationFuture<Void> updateMyRoomRole(String roomId, ChatRoomMemberUpdate update,
                                                                boolean needNotify, Map<String, Object> notifyExtension) {
        NimStandIn.Call<Void> call = new NimStandIn.Call<>();
        String me = NimStandIn.account();
        if (me == null) {
            return call.fail(CODE_UNLOGIN);
        }
        Room room = rooms.get(roomId);
        ChatRoomMember member = room == null ? null : room.members.get(me);
        if (member == null || update == null) {
            return call.fail(CODE_NOT_FOUND);
        }
        if (update.getNick() != null) {
            member.setNick(update.getNick());
        }
        if (update.getAvatar() != null) {
            member.setAvatar(update.getAvatar());
        }
        if (update.getExtension() != null) {
            member.setExtension(update.getExtension());
        }
        if (needNotify) {
            notifyRoom(room, call, NotificationType.ChatRoomMyRoomRoleUpdated, me, me, notifyExtension);
        }
        return call.ok(null);
    }

    /** Sets a queue entry (added at the end when new). */
    public InvocationFuture<Void> updateQueue(String roomId, String key, String value) {
        return updateQueueEx(roomId, key, value, false);
    }

    /** Like updateQueue; a transient entry goes when the logged-in account leaves the room. */
    public synchronized InvocationFuture<Void> updateQueueEx(String roomId, String key, String value, boolean isTransient) {
        NimStandIn.Call<Void> call = new NimStandIn.Call<>();
        String me = NimStandIn.account();
        if (me == null) {
            return call.fail(CODE_UNLOGIN);
        }
        Room room = rooms.get(roomId);
        if (room == null) {
            return call.fail(CODE_NOT_FOUND);
        }
        if (key == null) {
            return call.fail(CODE_BAD_ARGUMENT);
        }
        room.queue.put(key, value);
        if (isTransient) {
            room.transientKeys.put(key, me);
        } else {
            room.transientKeys.remove(key);
        }
        queueChanged(room, call, me, key, value);
        return call.ok(null);
    }

    /** Takes an entry out of the queue (the first one when key is null); 404 when there is none. */
    public synchronized InvocationFuture<Entry<String, String>> pollQueue(String roomId, String key) {
        NimStandIn.Call<Entry<String, String>> call = new NimStandIn.Call<>();
        String me = NimStandIn.account();
        if (me == null) {
            return call.fail(CODE_UNLOGIN);
        }
        Room room = rooms.get(roomId);
        if (room == null) {
            return call.fail(CODE_NOT_FOUND);
        }
        String k = key;
        if (k == null && !room.queue.isEmpty()) {
            k = room.queue.keySet().iterator().next();
        }
        if (k == null || !room.queue.containsKey(k)) {
            return call.fail(CODE_NOT_FOUND);
        }
        String value = room.queue.remove(k);
        room.transientKeys.remove(k);
        queueChanged(room, call, me, k, null);
        return call.ok(new Entry<>(k, value));
    }

    /** The queue's entries in order. */
    public synchronized InvocationFuture<List<Entry<String, String>>> fetchQueue(String roomId) {
        NimStandIn.Call<List<Entry<String, String>>> call = new NimStandIn.Call<>();
        Room room = rooms.get(roomId);
        if (room == null) {
            return call.fail(CODE_NOT_FOUND);
        }
        List<Entry<String, String>> list = new ArrayList<>();
        for (Map.Entry<String, String> e : room.queue.entrySet()) {
            list.add(new Entry<>(e.getKey(), e.getValue()));
        }
        return call.ok(list);
    }

    // ---- the room's side ----

    /** The room's record of the account, made a kept member (a guest becomes a normal member). */
    private ChatRoomMember keptMember(Room room, String account) {
        ChatRoomMember member = room.members.get(account);
        if (member == null) {
            member = new ChatRoomMember();
            member.setRoomId(room.id);
            member.setAccount(account);
            NimUserInfo user = userInfo(account);
            if (user != null) {
                member.setNick(user.getName());
                member.setAvatar(user.getAvatar());
            }
            room.members.put(account, member);
        }
        if (member.getMemberType() == MemberType.GUEST) {
            member.setMemberType(MemberType.NORMAL);
        }
        return member;
    }

    /** The member goes offline (a guest is dropped) and its transient queue entries go. */
    private void leave(Room room, ChatRoomMember member, NimStandIn.Call<?> call) {
        member.setOnline(false);
        if (member.getMemberType() == MemberType.GUEST) {
            room.members.remove(member.getAccount());
        }
        Iterator<Map.Entry<String, String>> it = room.transientKeys.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> e = it.next();
            if (e.getValue().equals(member.getAccount())) {
                it.remove();
                room.queue.remove(e.getKey());
                queueChanged(room, call, member.getAccount(), e.getKey(), null);
            }
        }
    }

    private void kickOut(NimStandIn.Call<?> call, Room room, String account,
                         ChatRoomKickOutEvent.ChatRoomKickOutReason reason, Map<String, Object> extension) {
        if (account.equals(NimStandIn.account())) {
            call.event(NimStandIn.ROOM_KICK_OUT, new ChatRoomKickOutEvent(room.id, reason.getValue(), extension));
        }
    }

    private void queueChanged(Room room, NimStandIn.Call<?> call, String operator, String key, String content) {
        List<String> targets = NimStandIn.listOf(operator);
        toRoom(room, call, notification(room, operator,
                new ChatRoomQueueChangeAttachment(operator, targets, nicksOf(room, targets), key, content)), null);
    }

    private void notifyRoom(Room room, NimStandIn.Call<?> call, NotificationType type, String operator,
                            String target, Map<String, Object> extension) {
        List<String> targets = NimStandIn.listOf(target);
        toRoom(room, call, notification(room, operator,
                new ChatRoomNotificationAttachment(type, operator, targets, nicksOf(room, targets), extension)), null);
    }

    private ChatRoomMessage notification(Room room, String operator, MsgAttachment attachment) {
        ChatRoomMessage message = new ChatRoomMessage(room.id, MsgTypeEnum.notification);
        message.setFromAccount(operator);
        message.setAttachment(attachment);
        message.setStatus(MsgStatusEnum.success);
        return message;
    }

    /** This client gets the message when the logged-in account is online in the room and is not the sender. */
    private void toRoom(Room room, NimStandIn.Call<?> call, ChatRoomMessage message, String sender) {
        String me = NimStandIn.account();
        ChatRoomMember mine = me == null ? null : room.members.get(me);
        if (mine == null || !mine.isOnline() || me.equals(sender)) {
            return;
        }
        ChatRoomMember from = room.members.get(message.getFromAccount());
        call.event(NimStandIn.ROOM_MESSAGES, NimStandIn.listOf(message.receivedCopy(from == null ? null : from.copy())));
    }

    private List<String> nicksOf(Room room, List<String> accounts) {
        List<String> nicks = new ArrayList<>(accounts.size());
        for (String account : accounts) {
            ChatRoomMember m = room.members.get(account);
            NimUserInfo user = userInfo(account);
            nicks.add(m != null && m.getNick() != null ? m.getNick() : user == null ? null : user.getName());
        }
        return nicks;
    }

    private static NimUserInfo userInfo(String account) {
        List<NimUserInfo> list = NimStandIn.service(UserService.class).getUserInfoList(NimStandIn.listOf(account));
        return list.isEmpty() ? null : list.get(0);
    }
}
