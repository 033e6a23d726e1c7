/*
 * Builds a PK room with one user on a blue-side mic, opens that user's card from the mic avatar,
 * sends the first gift from the PK gift dialog, and checks the server's gold and charm and both PK
 * score labels. Order matters: gold is added before logging in, the PK is started through
 * ApiManage and its callback awaited before the mic user goes up, and the room is entered only
 * after that. leaveRooms runs after the test so later tests in the JVM do not start inside this
 * room.
 */
package com.evdeza.papa.ui.widget;

import static com.evdeza.papa.JobTestSupport.waitFor;
import static com.evdeza.papa.JobTestSupport.callback;
import static com.evdeza.papa.JobTestSupport.click;
import static com.evdeza.papa.JobTestSupport.clickInDialog;
import static com.evdeza.papa.JobTestSupport.dialog;
import static com.evdeza.papa.JobTestSupport.text;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bumptech.glide.request.Request;
import com.evdeza.papa.R;
import com.evdeza.papa.JobTestSupport;
import com.evdeza.papa.avroom.activity.PKRoomActivity;
import com.evdeza.server.ApiServer;
import com.evdeza.xchat_core.api.ApiManage;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A gift sent from the PK member card (its avatar loaded) costs the sender's gold and moves the receiver's side of the PK bar. */
@RunWith(RobolectricTestRunner.class)
public class PkGiftDialogTest {

    @After
    public void leaveTheRoom() {
        JobTestSupport.leaveRooms();
    }

    @Test
    public void pkGiftCostsGoldAndMovesTheBlueSide() {
        // The avatar points at a file the test server serves, so the image request on the card can
        // complete.
        long mic = ApiServer.createUser("13937000002", "abc123", "j37mic");
        ApiServer.setAvatar(mic, ApiServer.baseUrl() + "/static/avatar/default_male.png");  // one that loads
        // the gold is there before the log-in, whose wallet the gift dialog reads
        long owner = JobTestSupport.newUser("13937000001", "j37owner");
        ApiServer.addGold(owner, 100);
        JobTestSupport.logIn(owner, "13937000001", "j37owner");
        ApiServer.openRoom(owner, "PK送礼房");
        AtomicReference<String> started = new AtomicReference<>();
        // The callback stores the server's answer in the reference; non-null means the PK start
        // has answered.
        ApiManage.roomOwnerPkSubscribe("30", String.valueOf(System.currentTimeMillis()), callback(started));
        waitFor(() -> started.get() != null);
        // The owner puts the user on mic 1, which the room shows on the blue side.
        JobTestSupport.upMic(owner, mic, 1);

        PKRoomActivity room = JobTestSupport.enterRoom(PKRoomActivity.class, owner);
        waitFor(() -> "PK送礼房".equals(text(room, R.id.tv_room_title)));
        View avatar = room.findViewById(R.id.mic_blue_three).findViewById(R.id.avatar);  // mic 1: the blue side
        waitFor(() -> avatar.getVisibility() == View.VISIBLE);
        avatar.performClick();
        waitFor(() -> dialog() instanceof PersonalInfoDialog);
        View face = dialog().findViewById(R.id.avatar);  // the card's actions keep their room once it has loaded
        // The card's image request, stored under tag_glide, must report complete before the card's
        // actions are used.
        waitFor(() -> face.getTag(R.id.tag_glide) instanceof Request && ((Request) face.getTag(R.id.tag_glide)).isComplete());
        // The dialog is laid out before its text is clicked.
        JobTestSupport.layOut(dialog());
        clickInDialog("送礼物");
        waitFor(() -> dialog() instanceof PkGiftDialog);
        Dialog gifts = dialog();
        waitFor(() -> ((RecyclerView) gifts.findViewById(R.id.giftView)).getAdapter().getItemCount() > 0);
        click(gifts.getWindow().getDecorView(), R.id.btn_send);

        // The first gift costs 10 gold: 100 - 10 = 90 for the owner, 10 charm for the receiver, 10
        // on the blue score and 0 on the red.
        waitFor(() -> ApiServer.wallet(owner).get("gold") == 90L);
        assertEquals(10L, (long) ApiServer.wallet(mic).get("charm"));
        waitFor(() -> "10".equals(text(room, R.id.tv_blue_integral)));
        assertEquals("0", text(room, R.id.tv_red_integral));
    }
}
