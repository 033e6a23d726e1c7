/*
 * Tests a running PK room and the owner's PK booking and PK switch. Server state is read through
 * ApiManage: each call hands a callback that fills an AtomicReference, and waitFor polls until it
 * is set. pkFunctionOpen reads the room's PK function flag from the room info and pkState reads
 * the booking state from findPkSwitch, with 1 seen after booking and 0 after cancelling or
 * switching off. Every test leaves its rooms afterwards.
 */
package com.evdeza.papa.avroom.activity;

import static com.evdeza.papa.JobTestSupport.callback;
import static com.evdeza.papa.JobTestSupport.next;
import static com.evdeza.papa.JobTestSupport.waitFor;
import static com.evdeza.papa.JobTestSupport.click;
import static com.evdeza.papa.JobTestSupport.clickInDialog;
import static com.evdeza.papa.JobTestSupport.dialog;
import static com.evdeza.papa.JobTestSupport.enterOwnRoom;
import static com.evdeza.papa.JobTestSupport.loginNewUser;
import static com.evdeza.papa.JobTestSupport.openRoomSettings;
import static com.evdeza.papa.JobTestSupport.tapWheelRow;
import static com.evdeza.papa.JobTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.evdeza.papa.R;
import com.evdeza.papa.JobTestSupport;
import com.evdeza.papa.libcommon.widget.IOSSwitchView;
import com.evdeza.server.ApiServer;
import com.evdeza.xchat_core.api.ApiManage;
import com.evdeza.xchat_core.room.bean.FindPkSwitchBean;
import com.evdeza.xchat_core.room.bean.RoomInfo;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A running PK room, and the owner's PK booking. */
@RunWith(RobolectricTestRunner.class)
public class PkRoomTest {

    /** A room with a running PK shows the blue and red sides and a countdown to the end. */
    @Test
    public void pkRoomShowsBothSidesAndItsCountdown() {
        long uid = loginNewUser("13912004601", "t12owner46");
        ApiServer.openRoom(uid, "PK对战房");
        AtomicReference<String> started = new AtomicReference<>();
        // Subscribes a PK with "30" and the current time in milliseconds as its start, so it is
        // running when the room is entered.
        ApiManage.roomOwnerPkSubscribe("30", String.valueOf(System.currentTimeMillis()), callback(started));
        // The room is entered only after the subscribe call has answered.
        waitFor(() -> started.get() != null);

        // Entered through PKRoomActivity rather than AVRoomActivity, so the PK views are present.
        PKRoomActivity room = JobTestSupport.enterRoom(PKRoomActivity.class, uid);
        waitFor(() -> "PK对战房".equals(text(room, R.id.tv_room_title)));
        // tv_time may still be null before the first update; the null check guards endsWith.
        waitFor(() -> text(room, R.id.tv_time) != null && text(room, R.id.tv_time).endsWith(" 后结束"));
        String first = text(room, R.id.tv_time);
        waitFor(() -> !first.equals(text(room, R.id.tv_time)));
        // A lexicographic compare stands for "less time left"; this holds while the countdown text
        // keeps the same width and layout.
        assertTrue(text(room, R.id.tv_time).compareTo(first) < 0);
        // A freshly started PK has no points on either side.
        assertEquals("0", text(room, R.id.tv_blue_integral));
        assertEquals("0", text(room, R.id.tv_red_integral));
        assertNotNull(room.findViewById(R.id.microView));
    }

    /** The owner books a PK for tomorrow from the room settings, sees it booked and cancels it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)  // the date wheel sizes its rows by real font metrics
    public void bookedPkShowsAsBookedAndCanBeCancelled() {
        AVRoomActivity room = enterOwnRoom("13912004701", "t12owner47", "预约房");
        // The owner's room uid comes from the ROOM_UID extra, 0 if absent.
        long roomUid = room.getIntent().getLongExtra("ROOM_UID", 0);
        // openRoomSettings returns the settings screen; its tv_pk entry opens
        // PkRoomFunctionActivity, picked up with next.
        click(openRoomSettings(room).getWindow().getDecorView(), R.id.tv_pk);
        PkRoomFunctionActivity pk = next(PkRoomFunctionActivity.class);
        // layout_show_content visible means the PK function starts on.
        assertEquals(View.VISIBLE, pk.findViewById(R.id.layout_show_content).getVisibility());

        pk.findViewById(R.id.tv_start_time).performClick();
        Dialog date = dialog();
        // Row index 1 of the day wheel is chosen, one past the first row.
        tapWheelRow(date.findViewById(R.id.wheel_day), 1);
        click(date.getWindow().getDecorView(), R.id.tv_confirm);
        pk.findViewById(R.id.tv_input_time).performClick();
        // The duration dialog is confirmed unchanged, so its default is what the next line expects
        // to read "30".
        click(dialog().getWindow().getDecorView(), R.id.tv_confirm);
        assertEquals("30", text(pk, R.id.tv_show_contuin_time));
        click(pk.getWindow().getDecorView(), R.id.tv_appointment);
        waitFor(() -> "预约成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, pk.findViewById(R.id.tv_stop_appointment).getVisibility());
        // Booking sets the server state to 1.
        assertEquals(1, pkState(roomUid));

        pk.findViewById(R.id.tv_stop_appointment).performClick();
        // The cancel button opens a confirm dialog whose entry "停止预约" must be tapped.
        clickInDialog("停止预约");
        waitFor(() -> pk.findViewById(R.id.layout_bottom).getVisibility() == View.GONE);
        // Cancelling brings the server state back to 0.
        assertEquals(0, pkState(roomUid));
    }

    /** The switch opens on, as the room's PK function is; turning it off turns the function off and starts no PK. */
    @Test
    public void pkSwitchTurnsThePkFunctionOffAndOnAgain() {
        AVRoomActivity room = enterOwnRoom("13912004702", "t12owner47s", "开关房");
        long roomUid = room.getIntent().getLongExtra("ROOM_UID", 0);
        click(openRoomSettings(room).getWindow().getDecorView(), R.id.tv_pk);
        PkRoomFunctionActivity pk = next(PkRoomFunctionActivity.class);
        IOSSwitchView pkSwitch = pk.findViewById(R.id.switch_pk);
        // Both the switch and the server's room info must report the function on at the start.
        assertTrue(pkSwitch.isOn() && pkFunctionOpen(roomUid));

        // Switching off shows layout_tips_close, and the server reports the function off with
        // state 0, so no PK is booked.
        pkSwitch.performClick();
        waitFor(() -> pk.findViewById(R.id.layout_tips_close).getVisibility() == View.VISIBLE);
        assertFalse(pkFunctionOpen(roomUid));
        assertEquals(0, pkState(roomUid));
        // Switching on again brings back layout_show_content and the server flag.
        pkSwitch.performClick();
        waitFor(() -> pk.findViewById(R.id.layout_show_content).getVisibility() == View.VISIBLE);
        assertTrue(pkFunctionOpen(roomUid));
    }

    @After
    public void leaveTheRoom() {
        // Leaves every room the test entered before the next test runs.
        JobTestSupport.leaveRooms();
    }

    /**
     * Returns the server's PK function flag, blocking in waitFor until the room info arrives.
     */
    private static boolean pkFunctionOpen(long roomUid) {
        AtomicReference<RoomInfo> info = new AtomicReference<>();
        ApiManage.requestRoomInfo(roomUid, callback(info));
        waitFor(() -> info.get() != null);
        return info.get().isOpenPkFunction();
    }

    /**
     * Returns the server's PK booking state for the room, blocking in waitFor until the answer
     * arrives.
     */
    private static int pkState(long roomUid) {
        AtomicReference<FindPkSwitchBean> bean = new AtomicReference<>();
        ApiManage.findPkSwitch(roomUid, callback(bean));
        waitFor(() -> bean.get() != null);
        return bean.get().states;
    }
}
