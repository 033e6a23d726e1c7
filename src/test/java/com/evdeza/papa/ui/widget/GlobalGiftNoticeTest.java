package com.evdeza.papa.ui.widget;

import static com.evdeza.papa.JobTestSupport.next;
import static com.evdeza.papa.JobTestSupport.waitFor;
import static com.evdeza.papa.JobTestSupport.click;
import static com.evdeza.papa.JobTestSupport.dialog;
import static com.evdeza.papa.JobTestSupport.loginNewUser;
import static com.evdeza.papa.JobTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.evdeza.papa.MainActivity;
import com.evdeza.papa.R;
import com.evdeza.papa.JobTestSupport;
import com.evdeza.papa.avroom.activity.AVRoomActivity;
import com.evdeza.server.ApiServer;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.room.model.AvRoomModel;
import com.evdeza.xchat_core.gift.GiftModel;
import com.evdeza.xchat_core.im.custom.bean.GlobalNoticeAttachment;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.netease.nimlib.sdk.NimStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

/** A full-server gift broadcast shows its notice; "go watch" enters the room where it was sent. */
@RunWith(RobolectricTestRunner.class)
public class GlobalGiftNoticeTest {

    @After
    public void leaveTheRoom() {
        JobTestSupport.leaveRooms();
    }

    @Test
    public void broadcastShowsTheGlobalNoticeAndGoWatchEntersThatRoom() {
        loginNewUser("13912004001", "t12viewer");
        long sender = ApiServer.createUser("13912004002", "abc123", "t12sender");
        ApiServer.openRoom(sender, "围观房");
        Robolectric.buildActivity(MainActivity.class).setup();
        // the recommend tab enters a recommended room (one is open): it is left first, or its late entry would take
        // the viewer out of the room that "go watch" enters
        waitFor(() -> AvRoomDataManager.get().mCurrentRoomInfo != null);
        new AvRoomModel().exitRoom(null);

        String data = "{\"uid\":" + sender + ",\"nick\":\"t12sender\",\"targetUid\":1,\"targetNick\":\"小红\","
                + "\"giftId\":1,\"giftName\":\"火箭\",\"giftUrl\":\"http://127.0.0.1/gift/1.png\",\"giftNum\":10,"
                + "\"roomUid\":" + sender + ",\"levelNum\":\"1\"}";
        String body = "{\"first\":3,\"second\":32,\"data\":" + data + "}";
        NimStandIn.broadcast(com.alibaba.fastjson.JSON.toJSONString(java.util.Collections.singletonMap("body", body)));
        waitFor(() -> dialog() instanceof BasicGiftDialog);
        Dialog notice = dialog();
        assertEquals("t12sender 送给 小红 火箭 x10", ((TextView) notice.findViewById(R.id.tv_content)).getText().toString());

        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the screens MainActivity opened before (profile completion and so on)
        }
        click(notice.getWindow().getDecorView(), R.id.tv_go_watch);
        AVRoomActivity room = JobTestSupport.nextRoom();
        waitFor(() -> "围观房".equals(text(room, R.id.room_title)));
        assertTrue(!notice.isShowing());
    }

    /** A broadcast that arrives while another gift's notice shows is shown once that notice is closed. */
    @Test
    public void secondBroadcastShowsAfterTheFirstNoticeIsClosed() {
        loginNewUser("13912004005", "t12queue");
        Robolectric.buildActivity(MainActivity.class).setup();
        for (String gift : new String[] {"火箭", "城堡"}) {
            String body = "{\"first\":3,\"second\":32,\"data\":{\"uid\":1,\"nick\":\"t12a\",\"targetUid\":2,"
                    + "\"targetNick\":\"小红\",\"giftId\":1,\"giftName\":\"" + gift + "\","
                    + "\"giftUrl\":\"http://127.0.0.1/gift/1.png\",\"giftNum\":1,\"levelNum\":\"1\"}}";
            NimStandIn.broadcast(com.alibaba.fastjson.JSON.toJSONString(java.util.Collections.singletonMap("body", body)));
        }
        waitFor(() -> dialog() instanceof BasicGiftDialog);
        Dialog first = dialog();
        assertEquals("t12a 送给 小红 火箭 x1", ((TextView) first.findViewById(R.id.tv_content)).getText().toString());
        click(first.getWindow().getDecorView(), R.id.iv_close);
        waitFor(() -> dialog() instanceof BasicGiftDialog && dialog() != first);
        assertEquals("t12a 送给 小红 城堡 x1", ((TextView) dialog().findViewById(R.id.tv_content)).getText().toString());
    }

    /**
     * A gift worth ten times the server's notice step (2 x 城堡, 10000 gold) sent in a room: the server's broadcast
     * shows the mid-level dialog, and the room gets the full-server notice (room event 75, level 2: with "go watch")
     * that GlobalNoticeView plays. (Screens left open by earlier tests in this JVM may play it first, so the test
     * waits for the event.)
     */
    @Test
    public void bigGiftInARoomShowsTheGiftDialogAndSendsTheGlobalNotice() {
        long star = ApiServer.createUser("13912004003", "abc123", "t12star");
        AVRoomActivity room = JobTestSupport.enterOwnRoom("13912004004", "t12rich", "大礼房");
        long rich = room.getIntent().getLongExtra("ROOM_UID", 0);
        ApiServer.addGold(rich, 10000);
        List<GlobalNoticeAttachment> notices = new ArrayList<>();
        Disposable events = IMNetEaseManager.get().getChatRoomEventObservable().filter(e -> e.getEvent() == 75)
                .subscribe(e -> notices.add(e.getGlobalNoticeAttachment()));
        GiftModel.get().sendRoomGift(4, star, rich, 2, 5000, "", false).subscribe(r -> { }, e -> { });
        waitFor(() -> dialog() instanceof MidLevelGiftDialog);
        assertEquals("t12rich 送给 t12star 城堡 x2", ((TextView) dialog().findViewById(R.id.tv_content)).getText().toString());
        waitFor(() -> !notices.isEmpty());
        events.dispose();
        assertEquals("t12rich", notices.get(0).getFromNick());
        assertEquals(2, notices.get(0).getLevel());
        assertEquals(rich, notices.get(0).getRoomId());
    }
}
