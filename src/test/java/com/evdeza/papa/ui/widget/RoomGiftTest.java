package com.evdeza.papa.ui.widget;

import static com.evdeza.papa.JobTestSupport.next;
import static com.evdeza.papa.JobTestSupport.waitFor;
import static com.evdeza.papa.JobTestSupport.click;
import static com.evdeza.papa.JobTestSupport.clickInDialog;
import static com.evdeza.papa.JobTestSupport.dialog;
import static com.evdeza.papa.JobTestSupport.dialogShows;
import static com.evdeza.papa.JobTestSupport.findText;
import static com.evdeza.papa.JobTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.evdeza.papa.R;
import com.evdeza.papa.JobTestSupport;
import com.evdeza.papa.avroom.activity.AVRoomActivity;
import com.evdeza.papa.avroom.widget.GiftV2View;
import com.evdeza.papa.ui.pay.ChargeActivity;
import com.evdeza.server.ApiServer;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The room's gift panel sends to the user on the mic with the sender's gold, or offers to recharge. */
@RunWith(RobolectricTestRunner.class)
public class RoomGiftTest {

    private static long micUid;

    @After
    public void leaveTheRoom() {
        JobTestSupport.leaveRooms();
    }

    /**
     * The gift panel sends the first gift (a rose, 10 gold) to the user on the mic: the sender pays 10 gold, the
     * receiver gets its charm, and the room's notices after gift/sendV3 play the effect and write the public-screen line.
     */
    @Test
    public void roomGiftTakesItsPriceFromTheSender() {
        AVRoomActivity room = roomWithOneOnTheMic("13912003601", "13912003602", "t12mic36", 100);
        long uid = room.getIntent().getLongExtra("ROOM_UID", 0);
        Dialog gifts = openGiftPanel(room);
        click(gifts.getWindow().getDecorView(), R.id.btn_send);
        waitFor(() -> ApiServer.wallet(uid).get("gold") == 90L);
        assertEquals(10L, (long) ApiServer.wallet(micUid).get("charm"));
        waitFor(() -> findText(room.findViewById(R.id.message_view), "送给 t12mic36") != null);
        waitFor(() -> JobTestSupport.firstOf(room.getWindow().getDecorView(), GiftV2View.class) != null);
    }

    /** A gift picked in the panel's grid (a lollipop, 20 gold) is the one sent, not only the first; the receivers show side by side. */
    @Test
    public void theGiftPickedInTheGridIsSent() {
        AVRoomActivity room = roomWithOneOnTheMic("13912003621", "13912003622", "t12mic36c", 100);
        long uid = room.getIntent().getLongExtra("ROOM_UID", 0);
        Dialog gifts = openGiftPanel(room);
        RecyclerView receivers = gifts.findViewById(R.id.avatar_list);
        waitFor(() -> receivers.getAdapter().getItemCount() == 2);  // all on the mics, t12mic36c
        JobTestSupport.clickText(JobTestSupport.layOut(gifts), "棒棒糖");
        assertEquals(2, receivers.getChildCount());  // side by side, no swipe needed
        click(gifts.getWindow().getDecorView(), R.id.btn_send);
        waitFor(() -> ApiServer.wallet(uid).get("gold") == 80L);
    }

    /** With too little gold the room offers to recharge, and yes opens the charge screen. */
    @Test
    public void tooLittleGoldGivesTheRechargePrompt() {
        AVRoomActivity room = roomWithOneOnTheMic("13912003611", "13912003612", "t12mic36b", 5);
        long uid = room.getIntent().getLongExtra("ROOM_UID", 0);
        Dialog gifts = openGiftPanel(room);
        click(gifts.getWindow().getDecorView(), R.id.btn_send);
        waitFor(() -> dialogShows("余额不足，是否充值"));
        assertEquals(5L, (long) ApiServer.wallet(uid).get("gold"));
        clickInDialog("确定");
        next(ChargeActivity.class);
    }

    /** A gift the server no longer has (code 8000) gives the expired toast, and the panel stays and still follows the mics. */
    @Test
    public void aGiftOffTheShelfGivesTheExpiredToast() {
        AVRoomActivity room = roomWithOneOnTheMic("13912003631", "13912003632", "t12mic36d", 100);
        long uid = room.getIntent().getLongExtra("ROOM_UID", 0);
        Dialog gifts = openGiftPanel(room);
        RecyclerView receivers = gifts.findViewById(R.id.avatar_list);
        waitFor(() -> receivers.getAdapter().getItemCount() == 2);
        RecyclerView grid = gifts.findViewById(R.id.giftView);
        ((GiftListAdapter) grid.getAdapter()).getGifts().get(0).setGiftId(987654);  // off the shelf meanwhile
        click(gifts.getWindow().getDecorView(), R.id.btn_send);
        waitFor(() -> JobTestSupport.toasted("该礼物已过期"));
        assertEquals(100L, (long) ApiServer.wallet(uid).get("gold"));
        long other = ApiServer.createUser("13912003633", "abc123", "t12mic36e");
        ApiServer.setAvatar(other, "https://assets.invalid/avatar/" + other + ".png");
        JobTestSupport.upMic(uid, other, 2);
        waitFor(() -> receivers.getAdapter().getItemCount() == 3);
        assertTrue(gifts.isShowing());
    }

    /** The owner (with `gold`) hugs a user with a completed profile onto mic 1, then enters the room. */
    private static AVRoomActivity roomWithOneOnTheMic(String ownerPhone, String micPhone, String micNick, long gold) {
        long mic = ApiServer.createUser(micPhone, "abc123", micNick);
        micUid = mic;
        ApiServer.setAvatar(mic, "https://assets.invalid/avatar/" + mic + ".png");
        // the gold is there before the log-in, whose wallet the gift panel reads
        long owner = JobTestSupport.newUser(ownerPhone, "t12owner" + ownerPhone.substring(9));
        ApiServer.addGold(owner, gold);
        JobTestSupport.logIn(owner, ownerPhone, "t12owner" + ownerPhone.substring(9));
        ApiServer.openRoom(owner, "送礼房");
        JobTestSupport.upMic(owner, mic, 1);
        AVRoomActivity room = JobTestSupport.enterRoom(AVRoomActivity.class, owner);
        waitFor(() -> "送礼房".equals(text(room, R.id.room_title)));
        return room;
    }

    private static Dialog openGiftPanel(AVRoomActivity room) {
        click(room.getWindow().getDecorView(), R.id.icon_room_send_gift);
        waitFor(() -> dialog() instanceof GiftBottomSheetDialog);
        Dialog gifts = dialog();
        waitFor(() -> ((RecyclerView) gifts.findViewById(R.id.giftView)).getAdapter().getItemCount() > 0);
        return gifts;
    }
}
