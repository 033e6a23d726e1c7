package com.evdeza.papa.home.fragment;

import static com.evdeza.papa.JobTestSupport.clickInDialog;
import static com.evdeza.papa.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.evdeza.papa.AppScreens;
import com.evdeza.papa.JobTestSupport;
import com.evdeza.papa.MainActivity;
import com.evdeza.papa.R;
import com.evdeza.server.ApiServer;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.room.model.AvRoomModel;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The recommend tab pages through the server's recommended rooms, entering each shown room; its room menu. */
@RunWith(RobolectricTestRunner.class)
public class RecommendRoomsFragmentTest {

    private final AppScreens app = new AppScreens();

    @After
    public void close() {
        app.close();
    }

    @Test
    public void recommendTabShowsTheServersRoomsOnePerPage() {
        List<Long> roomIds = new ArrayList<>();
        for (String[] room : new String[][]{{"13910130001", "j13a", "J13 第一间"}, {"13910130002", "j13b", "J13 第二间"}}) {
            long owner = ApiServer.createUser(room[0], "abc123", room[1]);
            roomIds.add(ApiServer.openRoom(owner, room[2]));
            ApiServer.recommendRoom(owner);  // ahead of the rooms that earlier tests left open
        }
        long me = app.logIn("13910130003", "j13me", true);
        MainActivity main = app.startMain();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("RecommendsFragment") != null);
        ViewPager pager = main.findViewById(R.id.vp_home_rooms);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 2);

        // swipe through the rooms (pages 1..n; 0 and n+1 are the wrap-around copies)
        Set<String> titles = new HashSet<>();
        for (int page = 1; page < pager.getAdapter().getCount() - 1; page++) {
            pager.setCurrentItem(page, false);
            int shown = page;
            AppScreens.waitLong(() -> !title(pager, shown).isEmpty());
            titles.add(title(pager, shown));
        }
        assertTrue(titles.toString(), titles.contains("J13 第一间") && titles.contains("J13 第二间"));

        // a late userroom/out of a room swiped past (the app does not wait for it) leaves me in the room shown now
        RoomInfo shown = AvRoomDataManager.get().mCurrentRoomInfo;
        long passed = roomIds.get(0) == shown.getRoomId() ? roomIds.get(1) : roomIds.get(0);
        int online = onlineNum(shown.getUid());
        AtomicReference<ServiceResult<String>> out = new AtomicReference<>();
        new AvRoomModel().quitUserRoom(me, CoreManager2.getCore(IAuthCore.class).getTicket(), passed).subscribe(out::set);
        waitFor(() -> out.get() != null);
        assertEquals(online, onlineNum(shown.getUid()));
    }

    /** The online count of a room, as the app's room/get gives it. */
    private static int onlineNum(long roomUid) {
        AtomicReference<RoomInfo> room = new AtomicReference<>();
        new AvRoomModel().requestRoomInfoFromService(String.valueOf(roomUid), JobTestSupport.callback(room));
        waitFor(() -> room.get() != null);
        return room.get().onlineNum;
    }

    /**
     * A room in the recommend tab has no back button; its menu's "退出房间" leaves the room for the room list, and
     * "最小化" moves to the room list with the floating avatar; the main screen stays.
     */
    @Test
    public void recommendTabRoomLeavesAndMinimisesWithinTheMainScreen() {
        long owner = ApiServer.createUser("13910250101", "abc123", "j25ro");
        ApiServer.openRoom(owner, "J25 推荐房");
        ApiServer.recommendRoom(owner);
        app.logIn("13910250102", "j25rme", true);
        MainActivity main = app.startMain();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("RecommendsFragment") != null);
        ViewPager pager = main.findViewById(R.id.vp_home_rooms);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        View room = roomPage(pager, "J25 推荐房");
        assertEquals(View.GONE, room.findViewById(R.id.room_back).getVisibility());

        room.findViewById(R.id.room_more).performClick();
        clickInDialog("退出房间");
        waitFor(() -> AvRoomDataManager.get().mCurrentRoomInfo == null
                && main.getSupportFragmentManager().findFragmentByTag("RoomFragment") != null);
        assertFalse(main.isFinishing());

        PagerAdapter left = pager.getAdapter();
        AppScreens.openTab(main, R.id.main_recommend_tab, "RecommendsFragment");  // out of a room: reloads the rooms
        waitFor(() -> pager.getAdapter() != left && pager.getAdapter().getCount() > 0);
        roomPage(pager, "J25 推荐房").findViewById(R.id.room_more).performClick();
        clickInDialog("最小化");
        waitFor(() -> main.findViewById(R.id.avatar_image_layout).getVisibility() == View.VISIBLE);
        assertFalse(main.isFinishing());
    }

    /** Pages from the first room to the one with this title, which the tab enters; the room's view. */
    private static View roomPage(ViewPager pager, String roomTitle) {
        int page = pager.getCurrentItem() - 1;  // the first room is on page 1, or on page 0 when it is the only one
        do {
            pager.setCurrentItem(++page, false);
            int shown = page;
            AppScreens.waitLong(() -> !title(pager, shown).isEmpty());
        } while (!roomTitle.equals(title(pager, page)));
        return ((Fragment) pager.getAdapter().instantiateItem(pager, page)).getView();
    }

    /** The room title on a page (empty until its room is entered). */
    private static String title(ViewPager pager, int page) {
        Fragment f = (Fragment) pager.getAdapter().instantiateItem(pager, page);
        View v = f.getView() == null ? null : f.getView().findViewById(R.id.room_title);
        return v == null ? "" : ((TextView) v).getText().toString();
    }
}
