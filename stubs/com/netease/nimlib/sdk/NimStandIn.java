/*
 * Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): not a class of the real SDK, but the
 * stand-in's own core. The real SDK is a client of NetEase's servers; this stand-in does their work
 * in process, so nothing reaches a network. One JVM holds one "server" and one client: the client
 * is the account logged in through AuthService (one at a time; logging in as another account
 * switches the client, the server state stays), and every user of the app in this JVM shares the
 * server state (chat rooms, their members and queues, P2P recent contacts, user infos, blacklists).
 *
 * Delivery rules: an event reaches the registered observers when it is addressed to the account
 * logged in at that moment (a P2P message to that account; a chat-room message or notification of
 * a room that account is online in; a kick of that account). A client does not receive its own
 * messages (as with the real SDK); a message whose fromAccount was set to another member of the
 * room counts as sent by that member. So a test acts as another user by logging in as that account
 * (to enter a room, say), or by setting the fromAccount of what it sends (a room message, a P2P
 * message, a custom notification) while the app's account stays logged in.
 *
 * Threading: every operation runs at once on the caller's thread and changes the state before it
 * returns. Its RequestCallback, and after it the observer events that it caused, run right away
 * when the caller is on the main thread (so Robolectric tests with a paused main looper see them
 * without idling), and are posted to the main Looper from any other thread (the app's observers
 * touch views). Events of an operation whose future is never given a callback are posted to the
 * main Looper too.
 *
 * Server-side entries for tests: broadcast(content), kickOut(clientType), reset().
 */
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.BroadcastMessage;
import com.netease.nimlib.sdk.util.api.RequestResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public final class NimStandIn {

    /** Observer keys (one list of observers each). */
    public static final String AUTH_STATUS = "auth.status";
    public static final String AUTH_SYNC = "auth.sync";
    public static final String ROOM_MESSAGES = "room.messages";
    public static final String ROOM_STATUS = "room.status";
    public static final String ROOM_KICK_OUT = "room.kickOut";
    public static final String P2P_MESSAGES = "msg.receive";
    public static final String RECENT_CONTACTS = "msg.recent";
    public static final String CUSTOM_NOTIFICATIONS = "msg.customNotification";
    public static final String BROADCASTS = "msg.broadcast";
    public static final String FRIEND_CHANGES = "friend.changed";

    private static final Map<Class<?>, Object> services = new HashMap<>();
    private static final Map<String, List<Observer<?>>> observers = new HashMap<>();
    private static final AtomicLong broadcastIds = new AtomicLong();

    private static volatile String account;
    private static volatile StatusCode status = StatusCode.UNLOGIN;
    private static volatile int kickedClientType;
    /** Registered by the app once at start-up; kept by reset(). */
    private static volatile MsgAttachmentParser parser;

    private NimStandIn() {
    }

    /** The service (state holder) of the given type, made on first use. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T service(Class<T> type) {
        Object service = services.get(type);
        if (service == null) {
            try {
                service = type.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("no such NIM service: " + type.getName(), e);
            }
            services.put(type, service);
        }
        return (T) service;
    }

    /**
     * Test entry: forgets the server state (rooms, users, messages, friends) and logs the client
     * out. Registered observers and the attachment parser stay, since the app registers them once.
     */
    public static synchronized void reset() {
        services.clear();
        account = null;
        status = StatusCode.UNLOGIN;
        kickedClientType = 0;
    }

    /**
     * Server entry (tests, and the back-end replacement through ApiServer.setImBroadcaster): the server broadcasts a
     * message to every logged-in client.
     */
    public static void broadcast(String content) {
        if (account == null) {
            return;
        }
        Call<Void> call = new Call<>();
        call.event(BROADCASTS, new BroadcastMessage(broadcastIds.incrementAndGet(), content,
                System.currentTimeMillis()));
        call.fire();
    }

    /**
     * Test entry: another device of the given client type logs in with the current account, which
     * kicks this client out (status KICKOUT; AuthService.getKickedClientType() then tells the type).
     */
    public static void kickOut(int clientType) {
        if (account == null) {
            return;
        }
        kickedClientType = clientType;
        account = null;
        status = StatusCode.KICKOUT;
        Call<Void> call = new Call<>();
        call.event(AUTH_STATUS, StatusCode.KICKOUT);
        call.fire();
    }

    public static String account() {
        return account;
    }

    public static StatusCode status() {
        return status;
    }

    public static int kickedClientType() {
        return kickedClientType;
    }

    public static void setLogin(String newAccount, StatusCode newStatus) {
        account = newAccount;
        status = newStatus;
    }

    public static void setParser(MsgAttachmentParser attachmentParser) {
        parser = attachmentParser;
    }

    /**
     * What a receiver gets for an attachment: a custom one goes out as toJson(true) and comes back
     * through the app's registered parser (null without one, as with the real SDK); the SDK's own
     * kinds (notification, audio) pass as they are.
     */
    public static MsgAttachment transmit(MsgTypeEnum type, MsgAttachment attachment) {
        if (attachment == null || type != MsgTypeEnum.custom) {
            return attachment;
        }
        MsgAttachmentParser p = parser;
        return p == null ? null : p.parse(attachment.toJson(true));
    }

    /** A new (mutable) list of the one item, e.g. the batch of one event. */
    public static <T> List<T> listOf(T item) {
        List<T> list = new ArrayList<>(1);
        list.add(item);
        return list;
    }

    public static void observe(String key, Observer<?> observer, boolean register) {
        if (observer == null) {
            return;
        }
        synchronized (observers) {
            List<Observer<?>> list = observers.get(key);
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                observers.put(key, list);
            }
            if (register) {
                if (!list.contains(observer)) {
                    list.add(observer);
                }
            } else {
                list.remove(observer);
            }
        }
    }

    @SuppressWarnings("unchecked")
    static void deliver(String key, Object payload) {
        List<Observer<?>> list;
        synchronized (observers) {
            list = observers.get(key);
        }
        if (list == null) {
            return;
        }
        for (Observer<?> observer : list) {
            ((Observer<Object>) observer).onEvent(payload);
        }
    }

    /** Runs now on the main thread (or without a main Looper), else posts to the main Looper. */
    static void dispatch(Runnable runnable) {
        Looper main = Looper.getMainLooper();
        if (main == null || Looper.myLooper() == main) {
            runnable.run();
        } else {
            new Handler(main).post(runnable);
        }
    }

    /**
     * The future of one operation: its outcome, and the observer events that it caused for this
     * client, delivered once, after the callback.
     */
    public static final class Call<T> implements AbortableFuture<T> {
        private int code = 200;
        private T data;
        private final List<Object[]> events = new ArrayList<>();
        private final AtomicBoolean eventsDelivered = new AtomicBoolean();
        private final AtomicBoolean callbackUsed = new AtomicBoolean();

        /** Adds an event for this client's observers of the given key. */
        public Call<T> event(String key, Object payload) {
            events.add(new Object[]{key, payload});
            return this;
        }

        public Call<T> ok(T result) {
            this.code = 200;
            this.data = result;
            return settle();
        }

        public Call<T> fail(int failCode) {
            this.code = failCode;
            return settle();
        }

        /** For operations without a future: delivers the events now (or posts them). */
        public void fire() {
            dispatch(this::deliverEvents);
        }

        private Call<T> settle() {
            Looper main = Looper.getMainLooper();
            if (events.isEmpty()) {
                return this;
            }
            if (main == null) {
                // No Android main thread to defer to (plain JVM): deliver at once.
                deliverEvents();
            } else {
                // For a caller that never sets a callback nor waits; otherwise the callback comes
                // first.
                new Handler(main).post(() -> {
                    if (!callbackUsed.get()) {
                        deliverEvents();
                    }
                });
            }
            return this;
        }

        private void deliverEvents() {
            if (!eventsDelivered.compareAndSet(false, true)) {
                return;
            }
            for (Object[] e : events) {
                deliver((String) e[0], e[1]);
            }
        }

        @Override
        public void setCallback(RequestCallback<T> callback) {
            if (!callbackUsed.compareAndSet(false, true)) {
                return;
            }
            dispatch(() -> {
                if (callback != null) {
                    if (code == 200) {
                        callback.onSuccess(data);
                    } else {
                        callback.onFailed(code);
                    }
                }
                deliverEvents();
            });
        }

        @Override
        public boolean abort() {
            // The operation has already finished when its future is handed out.
            return false;
        }

        RequestResult<T> result() {
            fire();
            return new RequestResult<>(code, data, null);
        }
    }
}
