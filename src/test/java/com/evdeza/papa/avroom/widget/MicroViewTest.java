/*
 * Checks that the room's seat list follows the server. Each test logs in through one AppScreens,
 * opens a room on ApiServer, enters it, and polls seat views with shown until the expected icons
 * appear. List positions are one ahead of the server's mic index, as the tests use them. For
 * example, upMic with index 2 fills seat 3, locking seat 3 shows up in micInfo for index 2, and
 * mic 1 is seat 2. The @After hook closes AppScreens after every test.
 */
package com.evdeza.papa.avroom.widget;

import static com.evdeza.papa.AppScreens.seat;
import static com.evdeza.papa.AppScreens.seats;
import static com.evdeza.papa.JobTestSupport.waitFor;
import static com.evdeza.papa.JobTestSupport.click;
import static com.evdeza.papa.JobTestSupport.clickInDialog;
import static com.evdeza.papa.JobTestSupport.dialog;
import static com.evdeza.papa.JobTestSupport.dialogShows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evdeza.papa.AppScreens;
import com.evdeza.papa.JobTestSupport;
import com.evdeza.papa.R;
import com.evdeza.papa.avroom.activity.AVRoomActivity;
import com.evdeza.papa.avroom.activity.RoomInviteActivity;
import com.evdeza.papa.ui.widget.GiftBottomSheetDialog;
import com.evdeza.server.ApiServer;
import com.evdeza.xchat_core.pay.IPayCore;
import com.evdeza.xchat_core.room.bean.OnlineChatMember;
import com.evdeza.xchat_framework.coremanager.CoreManager2;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The room's seats follow the server, the owner locks and mutes seats, seats show their charm. */
@RunWith(RobolectricTestRunner.class)
public class MicroViewTest {

    /**
     * JUnit builds a new instance for each test, so each test gets its own AppScreens.
     */
    private final AppScreens app = new AppScreens();

    @After
    public void close() {
        app.close();
    }

    /** A seat taken on the server (room/upMic, 38/381 notice) shows in the room, and room/polling's count follows. */
    @Test
    public void aSeatTakenOnTheServerAndTheOnlineCountShowInTheRoom() {
        long other = ApiServer.createUser("13933330002", "abc123", "j33other");
        ApiServer.setAvatar(other, "https://assets.invalid/avatar/" + other + ".png");
        long owner = app.logIn("13933330001", "j33owner", false);
        ApiServer.openRoom(owner, "J33 房间");
        AVRoomActivity room = app.enterRoom(owner, "J33 房间");
        RecyclerView seats = seats(room);
        TextView online = room.findViewById(R.id.tv_online_num);
        // matches() needs the whole label, so "在线\\D*1" allows any non-digit separator but rejects
        // counts such as 12.
        waitFor(() -> online.getText().toString().matches("在线\\D*1"));
        // An empty seat shows its take-seat image and no avatar.
        waitFor(() -> shown(seats, 3, R.id.up_image) && !shown(seats, 3, R.id.avatar));

        // Server mic index 2 is list position 3.
        JobTestSupport.upMic(owner, other, 2);
        waitFor(() -> shown(seats, 3, R.id.avatar) && AppScreens.texts(seat(seats, 3)).contains("j33other"));
        waitFor(() -> online.getText().toString().matches("在线\\D*2"));
    }

    /** The owner taps an empty seat and locks it from his menu, then mutes it (room/setMicInfo, 38/383 notice). */
    @Test
    public void theOwnerLocksAndMutesAnEmptySeat() {
        long owner = app.logIn("13933340001", "j34owner", false);
        ApiServer.openRoom(owner, "J34 房间");
        RecyclerView seats = seats(app.enterRoom(owner, "J34 房间"));
        // The strings come from resources, so the dialog lookups follow the app's own wording.
        String lock = RuntimeEnvironment.getApplication().getString(R.string.lock_mic);
        String mute = RuntimeEnvironment.getApplication().getString(R.string.forbid_mic);

        seat(seats, 3).findViewById(R.id.up_image).performClick();
        waitFor(() -> dialogShows(lock) && dialogShows(mute));
        clickInDialog(lock);
        waitFor(() -> shown(seats, 3, R.id.lock_image) && !shown(seats, 3, R.id.up_image));
        // micInfo returns a pair; the asserts show the first element following the lock and the
        // second following the mute.
        assertArrayEquals(new int[]{1, 0}, ApiServer.micInfo(owner, 2));

        seat(seats, 3).findViewById(R.id.lock_image).performClick();
        // Tapping the locked seat offers unlock, which proves the menu reflects the lock before
        // muting.
        waitFor(() -> dialogShows(RuntimeEnvironment.getApplication().getString(R.string.unlock_mic)));
        clickInDialog(mute);
        waitFor(() -> shown(seats, 3, R.id.mute_image) && shown(seats, 3, R.id.lock_image));
        assertArrayEquals(new int[]{1, 1}, ApiServer.micInfo(owner, 2));
    }

    /** The owner hugs a user onto an empty seat: the pick in RoomInviteActivity comes back to the room. */
    @Test
    public void theOwnersPickInTheInviteListTakesTheSeat() {
        long other = ApiServer.createUser("13933340003", "abc123", "j34hugged");
        long owner = app.logIn("13933340002", "j34hugger", false);
        ApiServer.openRoom(owner, "J34 抱麦");
        AVRoomActivity room = app.enterRoom(owner, "J34 抱麦");
        RecyclerView seats = seats(room);
        seat(seats, 3).findViewById(R.id.up_image).performClick();
        String hug = RuntimeEnvironment.getApplication().getString(R.string.embrace_up_mic);
        waitFor(() -> dialogShows(hug));
        clickInDialog(hug);
        // The shadow catches the intent the room started for a result, so the invite screen can be
        // built from the same extras.
        Intent asked = shadowOf(room).getNextStartedActivityForResult().intent;
        RoomInviteActivity invite = Robolectric.buildActivity(RoomInviteActivity.class, asked).setup().get();
        OnlineChatMember member = new OnlineChatMember();
        member.uid = other;
        // The picked member carries only a uid.
        invite.onClick(member);

        // The invite screen's result is handed back to the room through the shadow; the seat then
        // fills from the server.
        shadowOf(room).receiveResult(asked, shadowOf(invite).getResultCode(), shadowOf(invite).getResultIntent());
        waitFor(() -> shown(seats, 3, R.id.avatar) && AppScreens.texts(seat(seats, 3)).contains("j34hugged"));
    }

    /** After a gift to the user on mic 1, room/charmList's charm shows on his seat. */
    @Test
    public void aGiftShowsTheCharmOnTheReceiversSeat() {
        long mic = ApiServer.createUser("13933350002", "abc123", "j35mic");
        ApiServer.setAvatar(mic, "https://assets.invalid/avatar/" + mic + ".png");
        long owner = app.logIn("13933350001", "j35owner", false);
        ApiServer.addGold(owner, 100);
        IPayCore pay = CoreManager2.getCore(IPayCore.class);
        pay.getWalletInfo(owner);  // the recharged gold reaches the app's wallet as its wallet screen fetches it
        // Polls until the app's own wallet holds the 100 gold, so the gift panel has gold to send
        // with.
        waitFor(() -> pay.getCurrentWalletInfo() != null && pay.getCurrentWalletInfo().getGoldNum() == 100);
        ApiServer.openRoom(owner, "J35 房间");
        // Seated before entering, so mic 1 shows at position 2 as soon as the room loads.
        JobTestSupport.upMic(owner, mic, 1);
        AVRoomActivity room = app.enterRoom(owner, "J35 房间");
        RecyclerView seats = seats(room);
        // No charm is shown on the seat before the gift.
        waitFor(() -> shown(seats, 2, R.id.avatar) && !shown(seats, 2, R.id.ll_charm_value));

        click(room.getWindow().getDecorView(), R.id.icon_room_send_gift);
        // The gift panel is used only once its gift list has loaded.
        waitFor(() -> dialog() instanceof GiftBottomSheetDialog
                && ((RecyclerView) dialog().findViewById(R.id.giftView)).getAdapter().getItemCount() > 0);
        click(dialog().getWindow().getDecorView(), R.id.btn_send);
        waitFor(() -> shown(seats, 2, R.id.ll_charm_value));
        assertEquals("10", ((TextView) seat(seats, 2).findViewById(R.id.tv_charm_value)).getText().toString());
    }

    /**
     * Returns false while the seat row is not laid out, which keeps waitFor polling instead of
     * throwing.
     */
    private static boolean shown(RecyclerView seats, int position, int id) {
        View seat = seat(seats, position);
        return seat != null && seat.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
