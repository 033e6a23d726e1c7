/*
 * Drives AVRoomActivity under Robolectric against ApiServer. In most tests the owner and room are
 * created on the server, a second user logs in through the AppScreens helper and enters, and the
 * test then checks the seats, IM room membership, the password dialog, the leave menu or the
 * public chat; in the offline-page test the logged-in owner enters his own room. Each test uses
 * its own phone numbers and nicknames, and the helper is closed after every test.
 */
package com.evdeza.papa.avroom.activity;

import static com.evdeza.papa.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evdeza.papa.AppScreens;
import com.evdeza.papa.JobTestSupport;
import com.evdeza.papa.R;
import com.evdeza.server.ApiServer;
import com.evdeza.xchat_core.manager.AvRoomDataManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Entering a voice room (also one with a password or gone), its public chat and leaving it. */
@RunWith(RobolectricTestRunner.class)
public class AVRoomActivityTest {

    /**
     * JUnit makes a new test instance per method, so each test gets its own AppScreens helper.
     */
    private final AppScreens app = new AppScreens();

    /**
     * Runs after every test, including failed ones, so the helper is always released.
     */
    @After
    public void close() {
        app.close();
    }

    @Test
    public void enteringARoomShowsItsTitleAndSeats() {
        long owner = ApiServer.createUser("13910240001", "abc123", "j24owner");
        long roomId = ApiServer.openRoom(owner, "J24 房间");
        long me = app.logIn("13910240002", "j24me", false);
        AVRoomActivity room = app.enterRoom(owner, "J24 房间");
        RecyclerView seats = AppScreens.seats(room);
        int free = 0;
        // Children 1 to 8 are counted and child 0 is left out, so the assertion below expects all
        // eight of those seats to show up_image, i.e. to be free.
        for (int i = 1; i < 9; i++) {
            if (seats.getChildAt(i).findViewById(R.id.up_image).getVisibility() == View.VISIBLE) {
                free++;
            }
        }
        assertEquals(8, free);
        // The IM room id is the room id returned by openRoom, and the member is this user's uid,
        // both passed as strings.
        assertTrue(AppScreens.onlineInImRoom(String.valueOf(roomId), String.valueOf(me)));
    }

    /** When the room is gone (the presenter's showFinishRoomView) its offline page shows the room's name and closes. */
    @Test
    public void aRoomThatIsGoneShowsTheOfflinePage() {
        // Here the owner himself logs in and enters his own room.
        long owner = app.logIn("13910240021", "j24gone", false);
        ApiServer.openRoom(owner, "J24 已关");
        AVRoomActivity room = app.enterRoom(owner, "J24 已关");
        // Calls showFinishRoomView directly instead of waiting for the server to report the room
        // gone.
        room.showFinishRoomView();
        assertTrue(room.findViewById(R.id.room_name).isShown());
        assertEquals("J24 已关", JobTestSupport.text(room, R.id.room_name));
        room.findViewById(R.id.offline_close_btn).performClick();
        // No wait is needed: the close button finishes the activity during the click.
        assertTrue(room.isFinishing());
    }

    @Test
    public void aPasswordRoomRefusesAWrongPassword() {
        long owner = ApiServer.createUser("13910240011", "abc123", "j24lock");
        ApiServer.openRoom(owner, "J24 上锁");
        // The password is set before the guest arrives, so entering asks for it through the dialog
        // tagged pwdDialog.
        ApiServer.setRoomPassword(owner, "2468");
        app.logIn("13910240012", "j24guest", false);
        AVRoomActivity.launch(RuntimeEnvironment.getApplication(), owner);
        AVRoomActivity room = app.next(AVRoomActivity.class);
        // The dialog fragment is added after launch, so the test polls for it with the longer
        // wait.
        AppScreens.waitLong(() -> room.getSupportFragmentManager().findFragmentByTag("pwdDialog") != null);
        DialogFragment dialog = (DialogFragment) room.getSupportFragmentManager().findFragmentByTag("pwdDialog");
        // The first EditText under the dialog's decor view is taken as the password field.
        EditText input = JobTestSupport.firstOf(dialog.getDialog().getWindow().getDecorView(), EditText.class);
        // "1357" differs from the "2468" set on the server, so the entry must be refused.
        input.setText("1357");
        AppScreens.withText(dialog.getDialog().getWindow().getDecorView(), room.getString(R.string.ok)).performClick();
        // A refused password finishes the activity, shows the wrong-password toast and leaves no
        // current room recorded.
        waitFor(room::isFinishing);
        assertEquals("房间密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(AvRoomDataManager.get().mCurrentRoomInfo);
    }

    @Test
    public void leavingTheRoomFromItsMenuLeavesTheImRoom() {
        long owner = ApiServer.createUser("13910250001", "abc123", "j25owner");
        long roomId = ApiServer.openRoom(owner, "J25 房间");
        long me = app.logIn("13910250002", "j25me", false);
        AVRoomActivity room = app.enterRoom(owner, "J25 房间");
        // Membership is checked before leaving so that the final assertFalse shows the leave
        // removed it.
        assertTrue(AppScreens.onlineInImRoom(String.valueOf(roomId), String.valueOf(me)));

        room.findViewById(R.id.room_more).performClick();
        // room_more opens a dialog; its entry with text "退出房间" is the one tapped.
        AppScreens.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出房间").performClick();
        waitFor(room::isFinishing);
        // Both the finish and the cleared mCurrentRoomInfo are awaited before checking the IM
        // room, since leaving completes over several steps.
        waitFor(() -> AvRoomDataManager.get().mCurrentRoomInfo == null);
        assertFalse(AppScreens.onlineInImRoom(String.valueOf(roomId), String.valueOf(me)));
    }

    /** A line typed in the room's input goes out through room/sendRoomTextMsg and comes back onto the public screen. */
    @Test
    public void aChatMessageShowsOnThePublicScreen() {
        long owner = ApiServer.createUser("13910260001", "abc123", "j26owner");
        ApiServer.openRoom(owner, "J26 房间");
        app.logIn("13910260002", "j26me", false);
        AVRoomActivity room = app.enterRoom(owner, "J26 房间");

        // The send icon is tapped first to bring up the input before its text is set.
        room.findViewById(R.id.icon_room_send_msg).performClick();
        ((TextView) room.findViewById(R.id.input_edit)).setText("J26晚上好");
        room.findViewById(R.id.input_send).performClick();
        View screen = room.findViewById(R.id.message_view);
        // Passes once the sent line is among the texts inside message_view.
        waitFor(() -> AppScreens.texts(screen).contains("J26晚上好"));
    }
}
