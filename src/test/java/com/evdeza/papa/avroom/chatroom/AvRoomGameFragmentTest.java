package com.evdeza.papa.avroom.chatroom;

import static com.evdeza.papa.AppScreens.seat;
import static com.evdeza.papa.AppScreens.seats;
import static com.evdeza.papa.JobTestSupport.waitFor;
import static com.evdeza.papa.JobTestSupport.clickInDialog;
import static com.evdeza.papa.JobTestSupport.layOut;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evdeza.papa.AppScreens;
import com.evdeza.papa.JobTestSupport;
import com.evdeza.papa.R;
import com.evdeza.papa.ui.widget.PersonalInfoDialog;
import com.evdeza.server.ApiServer;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Taking and leaving a mic seat; the member card's follow and room black list. */
@RunWith(RobolectricTestRunner.class)
public class AvRoomGameFragmentTest {

    private final AppScreens app = new AppScreens();

    @After
    public void close() {
        app.close();
    }

    /** A user taps an empty seat and sits there (room/upMic), then leaves it from his own card (room/downMic). */
    @Test
    public void takingAndLeavingASeat() {
        long owner = ApiServer.createUser("13931320001", "abc123", "j32owner");
        ApiServer.openRoom(owner, "J32 房间");
        app.logIn("13931320002", "j32me", false);
        RecyclerView seats = seats(app.enterRoom(owner, "J32 房间"));

        seat(seats, 1).findViewById(R.id.up_image).performClick();
        waitFor(() -> seatShows(seats, 1, "j32me"));

        seat(seats, 1).findViewById(R.id.avatar).performClick();
        View card = card(RuntimeEnvironment.getApplication().getString(R.string.down_mic_text));
        AppScreens.withText(card, RuntimeEnvironment.getApplication().getString(R.string.down_mic_text)).performClick();
        waitFor(() -> seatEmpty(seats, 1));
    }

    /**
     * The owner opens the card of the member on mic 0, follows him (fans/like; the card then offers no follow,
     * fans/islike) and puts him on the room black list, which takes him off the mic; the card records his room role
     * LIMITED (room/setRoomMic).
     */
    @Test
    public void ownerFollowsAndBlackListsAMemberFromHisCard() {
        long member = ApiServer.createUser("13931310002", "abc123", "j31member");
        ApiServer.setAvatar(member, "https://assets.invalid/avatar/" + member + ".png");
        long owner = app.logIn("13931310001", "j31owner", false);
        ApiServer.openRoom(owner, "J31 房间");
        JobTestSupport.upMic(owner, member, 0);
        RecyclerView seats = seats(app.enterRoom(owner, "J31 房间"));
        waitFor(() -> seatShows(seats, 1, "j31member"));

        seat(seats, 1).findViewById(R.id.avatar).performClick();
        AppScreens.withText(card("关注"), "关注").performClick();
        waitFor(() -> ApiServer.follows(owner, member) && String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("关注成功"));

        seat(seats, 1).findViewById(R.id.avatar).performClick();
        View card = card("加入黑名单");
        assertNull(AppScreens.withText(card, "关注"));
        AppScreens.withText(card, "加入黑名单").performClick();
        clickInDialog("确定");
        waitFor(() -> seatEmpty(seats, 1));
        waitFor(() -> "LIMITED".equals(ApiServer.roomRole(owner, member)));
    }

    /** The member card (PersonalInfoDialog) once it shows an entry with this text; returns its laid-out root. */
    private static View card(String entry) {
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof PersonalInfoDialog && d.isShowing() && AppScreens.withText(layOut(d), entry) != null;
        });
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static boolean seatShows(RecyclerView seats, int position, String nick) {
        View seat = seat(seats, position);
        return seat != null && seat.findViewById(R.id.avatar).getVisibility() == View.VISIBLE
                && AppScreens.texts(seat).contains(nick);
    }

    private static boolean seatEmpty(RecyclerView seats, int position) {
        View seat = seat(seats, position);
        return seat != null && seat.findViewById(R.id.up_image).getVisibility() == View.VISIBLE
                && seat.findViewById(R.id.avatar).getVisibility() != View.VISIBLE;
    }
}
