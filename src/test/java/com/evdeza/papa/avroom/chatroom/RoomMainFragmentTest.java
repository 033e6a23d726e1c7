/*
 * Tests the controls of an entered voice room: the bottom bar's mute, emoji and music buttons,
 * sharing, the online-members list and the contribution ranking. A second user logs in and enters
 * a room owned by another user, except where the owner must be the logged-in user. Results are
 * checked through RtcEngineManager flags, Robolectric's latest dialog, popup and toast, and the
 * next started activity.
 */
package com.evdeza.papa.avroom.chatroom;

import static com.evdeza.papa.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.evdeza.papa.AppScreens;
import com.evdeza.papa.JobTestSupport;
import com.evdeza.papa.R;
import com.evdeza.papa.avroom.activity.AVRoomActivity;
import com.evdeza.papa.avroom.activity.ContributeListActivity;
import com.evdeza.papa.avroom.activity.UserOnlineActivity;
import com.evdeza.papa.other.activity.SplashActivity;
import com.evdeza.papa.ui.widget.ShareDialog;
import com.evdeza.papa.ui.widget.dialog.BaseDialog;
import com.evdeza.server.ApiServer;
import com.evdeza.xchat_core.DemoCache;
import com.evdeza.xchat_core.manager.RtcEngineManager;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The room's bottom bar, sharing the room, its online members and its contribution list. */
@RunWith(RobolectricTestRunner.class)
public class RoomMainFragmentTest {

    /**
     * A new helper per test, closed after each one.
     */
    private final AppScreens app = new AppScreens();

    @After
    public void close() {
        app.close();
    }

    /** On a seat the mic and speaker buttons mute through RtcEngineManager; the emoji and music buttons open their panels. */
    @Test
    public void bottomBarMutesMicAndSpeakerAndOpensEmojiAndMusic() {
        long owner = ApiServer.createUser("13927270001", "abc123", "j27owner");
        ApiServer.openRoom(owner, "J27 房间");
        app.logIn("13927270002", "j27me", false);
        AVRoomActivity room = app.enterRoom(owner, "J27 房间");
        View face = room.findViewById(R.id.icon_room_face);
        // The emoji button stays hidden while the user has no seat.
        assertEquals(View.GONE, face.getVisibility());

        RecyclerView seats = AppScreens.seats(room);
        seats.getChildAt(1).findViewById(R.id.up_image).performClick();
        // Once the seat is taken, the emoji button shows and the mic button gets its click
        // listener, so both are awaited before tapping.
        waitFor(() -> face.getVisibility() == View.VISIBLE && room.findViewById(R.id.icon_room_open_mic).hasOnClickListeners());

        room.findViewById(R.id.icon_room_open_mic).performClick();
        // Mute is read from the RtcEngineManager singleton's flags.
        assertTrue(RtcEngineManager.get().isMute);
        room.findViewById(R.id.icon_room_open_remote_mic).performClick();
        assertTrue(RtcEngineManager.get().isRemoteMute);

        face.performClick();
        Dialog emoji = ShadowDialog.getLatestDialog();
        assertTrue(emoji instanceof BaseDialog && emoji.isShowing());
        // The emoji dialog is dismissed before the music button is tapped.
        emoji.dismiss();
        room.findViewById(R.id.icon_music_flag).performClick();
        // The music panel is a PopupWindow, found through the application's shadow.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    /** The share button opens ShareDialog; WeChat and QQ fetch app/share/room and then find no client app. */
    @Test
    public void sharingTheRoomFindsNoWeChatOrQq() {
        long owner = ApiServer.createUser("13927280001", "abc123", "j28owner");
        ApiServer.openRoom(owner, "J28 房间");
        app.logIn("13927280002", "j28me", false);
        AVRoomActivity room = app.enterRoom(owner, "J28 房间");

        share(room, R.id.tv_weixin);
        // Neither WeChat nor QQ is installed under Robolectric, so each share ends in its
        // not-installed toast.
        waitFor(() -> "未安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
        share(room, R.id.tv_qq);
        waitFor(() -> "未安装QQ客户端".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The online count opens UserOnlineActivity, which lists the room's users (room/getOnlineUsers). */
    @Test
    public void onlineEntryListsTheUsersInTheRoom() {
        long member = ApiServer.createUser("13927290002", "abc123", "j29member");
        long owner = app.logIn("13927290001", "j29owner", false);
        ApiServer.openRoom(owner, "J29 房间");
        // The member is put on mic 0 so the online list holds a second user besides the owner.
        JobTestSupport.upMic(owner, member, 0);
        AVRoomActivity room = app.enterRoom(owner, "J29 房间");

        room.findViewById(R.id.tv_online_num).performClick();
        UserOnlineActivity online = app.next(UserOnlineActivity.class);
        View list = online.findViewById(R.id.recycler_view);
        waitFor(() -> AppScreens.texts(list).containsAll(Arrays.asList("j29owner", "j29member")));
    }

    /** The contribution entry opens ContributeListActivity on the server's room ranking page for this room. */
    @Test
    public void contributionEntryOpensTheRoomRanking() {
        app.start(SplashActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        // The splash screen runs first, and the test waits until DemoCache holds the pages info
        // before the ranking is opened.
        waitFor(() -> DemoCache.readPagesInfo() != null);
        long owner = ApiServer.createUser("13927300001", "abc123", "j30owner");
        ApiServer.openRoom(owner, "J30 房间");
        long me = app.logIn("13927300002", "j30me", false);
        AVRoomActivity room = app.enterRoom(owner, "J30 房间");

        room.findViewById(R.id.tv_contributes).performClick();
        ContributeListActivity ranking = app.next(ContributeListActivity.class);
        WebView web = ranking.findViewById(R.id.web_view);
        // The ranking URL carries the owner's uid as roomUid and the viewer's uid; for owner 5 and
        // viewer 6 it ends in roomRank.html?roomUid=5&uid=6.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/roomRank.html?roomUid=" + owner + "&uid=" + me));
    }

    /**
     * Opens the share dialog from room_share, checks it is a showing ShareDialog and taps the
     * given target inside it.
     */
    private static void share(AVRoomActivity room, int target) {
        room.findViewById(R.id.room_share).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShareDialog && dialog.isShowing());
        dialog.findViewById(target).performClick();
    }
}
