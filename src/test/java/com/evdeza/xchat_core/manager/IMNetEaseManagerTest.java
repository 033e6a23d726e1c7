/*
 * Drives the app's IM code end to end on a Robolectric runtime: users are created on ApiServer,
 * the app logs in through IAuthCore, and it enters a room through AvRoomPresenter with a proxy
 * view. The tests then watch what IMNetEaseManager's room-event and message streams deliver.
 * logInAndEnter sets room and roomEvents, and events is filled by that subscription; leaveRoom
 * relies on both being set. Where another user's device takes part, otherDeviceEnters must run
 * before A logs in, because both share the one NIM client and A's login then replaces B's account.
 */
package com.evdeza.xchat_core.manager;

import static com.evdeza.papa.JobTestSupport.callback;
import static com.evdeza.papa.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.evdeza.server.ApiServer;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.bean.attachmsg.RoomQueueMsgAttachment;
import com.evdeza.xchat_core.im.custom.bean.CustomAttachment;
import com.evdeza.xchat_core.im.login.IIMLoginCore;
import com.evdeza.xchat_core.im.message.IIMMessageCore;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.room.model.AvRoomModel;
import com.evdeza.xchat_core.room.presenter.AvRoomPresenter;
import com.evdeza.xchat_core.room.presenter.HomePartyPresenter;
import com.evdeza.xchat_core.room.view.IAvRoomView;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimStandIn;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.NIMChatRoomSDK;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.StandInMessage;

import io.reactivex.disposables.Disposable;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's IM paths against the NIM stand-in. The app's user (A) logs in and enters the room of
 * another user (B), whose device is online in the IM room before A logs in on this one.
 */
@RunWith(RobolectricTestRunner.class)
public class IMNetEaseManagerTest {

    /**
     * Filled by the subscription made at the end of logInAndEnter and read by event(), which
     * waitFor polls; a copy-on-write list lets the two sides run on different threads.
     */
    private final List<RoomEvent> events = new CopyOnWriteArrayList<>();
    /**
     * Set only once room entry has succeeded, so leaveRoom uses it as the sign that there is a
     * room to leave; room is always set before it.
     */
    private Disposable roomEvents;
    private AvRoomPresenter room;

    /** Leaves the room as the room screen does, so the next test starts outside any room. */
    @After
    public void leaveRoom() {
        // The p2p test never enters a room, so both fields stay null there and exitRoom is
        // skipped. If the entry assertion in logInAndEnter fails, this is skipped too.
        if (roomEvents != null) {
            roomEvents.dispose();
            room.exitRoom();
        }
    }

    /** A room message from B (a member of the room) carrying an up-mic invite for A. */
    @Test
    public void roomMessageOfAnotherMemberReachesTheAppParsed() {
        long b = otherUser("13900060001");
        long roomId = ApiServer.openRoom(b, "room t6a");
        // This logs the shared NIM client in as B; logIn afterwards waits until
        // NimStandIn.account() is A's uid, so later sends from B go through sendAs's explicit
        // from-account.
        otherDeviceEnters(b, roomId);
        long a = logInAndEnter("13900060002", b);
        List<ChatRoomMessage> received = new CopyOnWriteArrayList<>();
        // Subscribed before the send so the message cannot be emitted before anyone listens.
        Disposable messages = IMNetEaseManager.get().getChatRoomMsgFlowable().subscribe(received::add);

        RoomQueueMsgAttachment invite = new RoomQueueMsgAttachment(8, 81);
        invite.uid = String.valueOf(a);
        invite.micPosition = 3;
        // Sent through the app's own send path with B as the sender, so it reaches A's flows as a
        // message from another member.
        sendAs(b, roomId, invite);
        // Waits for the first room event of type 5; the assertions below show that it carries the
        // invite's mic position and A's account.
        waitFor(() -> event(5) != null);
        messages.dispose();

        assertEquals(3, event(5).getMicPosition());
        assertEquals(String.valueOf(a), event(5).getAccount());
        // Checks the last message seen: it came from B, IMNetEaseManager keeps it in its messages
        // list, and assertNotSame proves its attachment was rebuilt by parsing rather than passed
        // on as the sent object.
        ChatRoomMessage last = received.get(received.size() - 1);
        assertEquals(String.valueOf(b), last.getFromAccount());
        assertTrue(IMNetEaseManager.get().messages.contains(last));
        RoomQueueMsgAttachment parsed = (RoomQueueMsgAttachment) last.getAttachment();
        assertNotSame(invite, parsed);
        assertEquals(String.valueOf(a), parsed.uid);
        assertEquals(3, parsed.micPosition);
    }

    /**
     * A takes seat 2 through HomePartyPresenter (room/upMic); the seat change that the server then pushes to the room
     * (a 32/321 notice whose event, 38/381, is fetched over HTTP) fills A's mic map.
     */
    @Test
    public void upMicOfTheAppComesBackIntoTheMicMap() {
        long b = otherUser("13900060011");
        ApiServer.openRoom(b, "room t6b");
        long a = logInAndEnter("13900060012", b);

        // Uses the presenter the room screen uses. The seat only shows up once the server's push
        // comes back, so the test waits for event type 9 instead of asserting straight away.
        new HomePartyPresenter().microPhonePositionClick(2);
        waitFor(() -> event(9) != null);

        assertEquals(2, AvRoomDataManager.get().getMicPosition(a));
        assertEquals(2, event(9).getMicPosition());
        assertEquals(String.valueOf(a), event(9).getAccount());
    }

    @Test
    public void p2pMessageFromAnotherAccountRaisesTheUnreadCount() {
        long b = otherUser("13900060021");
        long a = logIn("13900060022");
        IIMMessageCore messages = CoreManager2.getCore(IIMMessageCore.class);
        int before = messages.queryUnreadMsg();

        // Addressed to A, with the from-account set to B, so it arrives as an incoming message
        // from another account.
        StandInMessage hello = (StandInMessage) MessageBuilder.createTextMessage(String.valueOf(a), SessionTypeEnum.P2P, "hi");
        hello.setFromAccount(String.valueOf(b));
        // No callback is awaited and no waitFor follows, so the assertion relies on the unread
        // count being updated before sendMessage returns.
        NIMClient.getService(MsgService.class).sendMessage(hello, false).setCallback(null);

        assertEquals(before + 1, messages.queryUnreadMsg());
    }

    private static long otherUser(String phone) {
        // The nickname comes from the last four digits, for example "13900060001" gives
        // "other0001"; the password matches the one logIn uses.
        return ApiServer.createUser(phone, "abc123", "other" + phone.substring(7));
    }

    /** Another user's device logs in to the IM and enters the room. */
    private static void otherDeviceEnters(long uid, long roomId) {
        // Results are ignored (null callback), so nothing here waits for the login or the room
        // entry to finish.
        NIMClient.getService(AuthService.class).login(new LoginInfo(String.valueOf(uid), "token")).setCallback(null);
        NIMChatRoomSDK.getChatRoomService().enterChatRoomEx(new EnterChatRoomData(String.valueOf(roomId)), 0).setCallback(null);
    }

    /** The app's user logs in through IAuthCore and the app logs in to the IM. */
    private static long logIn(String phone) {
        long uid = ApiServer.createUser(phone, "abc123", "me" + phone.substring(7));
        // Logs in as the app does, through IAuthCore, and that in turn logs in to the IM.
        CoreManager2.getCore(IAuthCore.class).login(phone, "abc123");
        // isImLogin alone can already be true after an earlier login as another user, such as B in
        // otherDeviceEnters, so the account must also match A's uid.
        waitFor(() -> CoreManager2.getCore(IIMLoginCore.class).isImLogin() && String.valueOf(uid).equals(NimStandIn.account()));
        return uid;
    }

    /** Logs in, then enters the room of roomUid as the room screen does (AvRoomPresenter). */
    private long logInAndEnter(String phone, long roomUid) {
        long uid = logIn(phone);
        AtomicReference<RoomInfo> info = new AtomicReference<>();
        // Fetches the room of roomUid's owner; callback(info) fills the reference, which the
        // following wait polls.
        new AvRoomModel().requestRoomInfoFromService(String.valueOf(roomUid), callback(info));
        waitFor(() -> info.get() != null);
        List<String> viewCalls = new CopyOnWriteArrayList<>();
        room = new AvRoomPresenter();
        room.onCreatePresenter(null);
        // The proxy view records each method name and returns null. That suits only view methods
        // that return void or an object; a primitive return type would fail with
        // NullPointerException on unboxing.
        room.attachMvpView((IAvRoomView) Proxy.newProxyInstance(IAvRoomView.class.getClassLoader(),
                new Class<?>[]{IAvRoomView.class}, (proxy, method, args) -> {
                    viewCalls.add(method.getName());
                    return null;
                }));
        room.userRoomIn(info.get(), "");
        // Waits for either outcome so a failed entry ends the wait; the assertion message then
        // lists every view call made.
        waitFor(() -> viewCalls.contains("enterRoomSuccess") || viewCalls.contains("enterRoomFail"));
        assertTrue(String.valueOf(viewCalls), viewCalls.contains("enterRoomSuccess"));
        // Subscribed only after entry succeeds, so events raised during entry are not sure to
        // appear in events.
        roomEvents = IMNetEaseManager.get().getChatRoomEventObservable().subscribe(events::add);
        return uid;
    }

    /**
     * Returns the first recorded event of the given type, or null if there is none yet; the
     * waitFor conditions poll it.
     */
    private RoomEvent event(int type) {
        for (RoomEvent e : events) {
            if (e.getEvent() == type) {
                return e;
            }
        }
        return null;
    }

    private static void sendAs(long uid, long roomId, CustomAttachment attachment) {
        ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomCustomMessage(String.valueOf(roomId), attachment);
        message.setFromAccount(String.valueOf(uid));
        // Errors are only printed, so a failed send shows up only as the later wait never being
        // met.
        IMNetEaseManager.get().sendChatRoomMessage(message, false).subscribe((m, e) -> {
            if (e != null) {
                e.printStackTrace();
            }
        });
    }
}
