package com.evdeza.papa;

import static com.evdeza.papa.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.evdeza.papa.avroom.activity.AVRoomActivity;
import com.evdeza.papa.home.fragment.MeFragment;
import com.evdeza.papa.service.DaemonService;
import com.evdeza.papa.ui.setting.SettingActivity;
import com.evdeza.server.ApiServer;
import com.evdeza.xchat_core.manager.AvRoomDataManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The home popup banner, the Me tab, the floating current-room avatar: jobs of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityJobsTest {

    private final AppScreens app = new AppScreens();

    @After
    public void close() {
        ApiServer.setPopup(null, null, 0, 0);
        app.close();
    }

    /** Entered: the app holds the room as its current one and the user is online in its IM room. */
    private static boolean inRoom(long roomId, long uid) {
        return AvRoomDataManager.get().mCurrentRoomInfo != null
                && AppScreens.onlineInImRoom(String.valueOf(roomId), String.valueOf(uid));
    }

    /** After log-in the main screen shows the activity/strongPush banner; a tap on a type-1 banner enters its room. */
    @Test
    public void popupBannerAfterLoginEntersItsRoom() {
        long owner = ApiServer.createUser("13918180001", "abc123", "j18owner");
        long roomId = ApiServer.openRoom(owner, "J18 房间");
        ApiServer.setPopup(ApiServer.baseUrl() + "/img/j18.png", "", 1, owner);
        long me = app.logIn("13918180002", "j18me", false);
        MainActivity main = app.startMain();
        View popup = main.findViewById(R.id.layout_popup_window);
        AppScreens.waitLong(() -> popup.getVisibility() == View.VISIBLE);

        main.findViewById(R.id.banner).performClick();
        assertEquals(View.GONE, popup.getVisibility());
        AVRoomActivity room = app.next(AVRoomActivity.class);
        AppScreens.waitLong(() -> "J18 房间".equals(JobTestSupport.text(room, R.id.room_title)) && inRoom(roomId, me));
    }

    /** The Me tab shows the user's nick, and its settings entry opens the settings screen. */
    @Test
    public void meTabShowsTheNickAndOpensSettings() {
        app.logIn("13918190001", "j19me", false);
        MainActivity main = app.startMain();
        assertEquals(View.GONE, main.findViewById(R.id.layout_popup_window).getVisibility());
        View page = AppScreens.openTab(main, R.id.main_me_tab, MeFragment.Companion.getFragmentTag()).getView();
        AppScreens.waitLong(() -> AppScreens.texts(page).contains("j19me"));

        page.findViewById(R.id.me_item_setting).performClick();
        SettingActivity settings = app.next(SettingActivity.class);
        assertNotNull(settings.findViewById(R.id.btn_login_out));
    }

    /**
     * A minimised room shows as the floating avatar on the main screen (DaemonService runs); a tap re-enters it;
     * leaving the room takes it away.
     */
    @Test
    public void minimisedRoomShowsTheFloatingAvatarThatReentersIt() {
        long me = app.logIn("13918200001", "j20me", false);
        long roomId = ApiServer.openRoom(me, "J20 我的房");
        MainActivity main = app.startMain();
        View floating = main.findViewById(R.id.avatar_image_layout);
        View list = AppScreens.openTab(main, R.id.main_home_tab, "RoomFragment").getView();
        assertEquals(View.GONE, floating.getVisibility());

        list.findViewById(R.id.iv_open_room).performClick();
        AVRoomActivity room = app.next(AVRoomActivity.class);
        AppScreens.waitLong(() -> "J20 我的房".equals(JobTestSupport.text(room, R.id.room_title)) && inRoom(roomId, me));
        room.findViewById(R.id.room_more).performClick();
        AppScreens.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "最小化").performClick();
        waitFor(room::isFinishing);

        waitFor(() -> floating.getVisibility() == View.VISIBLE);
        waitFor(() -> {
            Intent started;
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (DaemonService.class.getName().equals(started.getComponent().getClassName())) {
                    return true;
                }
            }
            return false;
        });
        main.findViewById(R.id.avatar_image).performClick();
        AVRoomActivity again = app.next(AVRoomActivity.class);
        AppScreens.waitLong(() -> "J20 我的房".equals(JobTestSupport.text(again, R.id.room_title)) && inRoom(roomId, me));

        // leaving the room takes the floating avatar away
        again.findViewById(R.id.room_more).performClick();
        AppScreens.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出房间").performClick();
        waitFor(() -> floating.getVisibility() == View.GONE);
    }
}
