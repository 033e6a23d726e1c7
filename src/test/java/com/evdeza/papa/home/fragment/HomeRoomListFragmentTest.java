/*
 * Tests the home room-list tab on live ApiServer data through one AppScreens for each test. Each
 * test logs in, starts MainActivity, opens the home tab, and reads the list either through its
 * adapter or through its visible texts. The tests cover label paging, opening the user's own room,
 * selecting a label, and entering a followed user's room. labelRooms finds the adapter item of
 * type 6 and returns its room list, or null until that item has loaded.
 */
package com.evdeza.papa.home.fragment;

import static com.evdeza.papa.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evdeza.papa.AppScreens;
import com.evdeza.papa.JobTestSupport;
import com.evdeza.papa.MainActivity;
import com.evdeza.papa.R;
import com.evdeza.papa.avroom.activity.AVRoomActivity;
import com.evdeza.papa.home.adapter.HomeRoomAdapter;
import com.evdeza.server.ApiServer;
import com.evdeza.xchat_core.home.bean.HomeRoom;
import com.evdeza.xchat_core.home.bean.IndexItem;
import com.evdeza.xchat_core.praise.IPraiseCore;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The room list tab (home/getConfig, home/getLabelRoom paged 20) and its open-my-room button. */
@RunWith(RobolectricTestRunner.class)
public class HomeRoomListFragmentTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own AppScreens.
     */
    private final AppScreens app = new AppScreens();

    @After
    public void close() {
        app.close();
    }

    @Test
    public void roomListShowsTheFirstLabelsRoomsAndLoadsTheNextPage() {
        List<String> mine = new ArrayList<>();
        // Twenty-one rooms, one more than the page size of 20, so the last one can only arrive on
        // the second page.
        for (int i = 0; i < 21; i++) {
            String title = "J14 房间" + i;
            long owner = ApiServer.createUser("139101400" + (10 + i), "abc123", "j14o" + i);
            ApiServer.openRoom(owner, title);
            ApiServer.recommendRoom(owner);  // ahead of the rooms that earlier tests left open
            mine.add(title);
        }
        app.logIn("13910140001", "j14me", false);
        MainActivity main = app.startMain();
        RecyclerView list = AppScreens.openTab(main, R.id.main_home_tab, "RoomFragment").getView().findViewById(R.id.rv_home_rooms);
        AppScreens.waitLong(() -> labelRooms(list) != null && !labelRooms(list).isEmpty());
        // The first load holds exactly one page.
        assertEquals(20, labelRooms(list).size());

        // Scrolling to the last item makes the list ask for the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> labelRooms(list).size() > 20);
        List<String> titles = new ArrayList<>();
        for (HomeRoom room : labelRooms(list)) {
            titles.add(room.getTitle());
        }
        // Every room made by this test must be among the loaded label rooms.
        assertTrue(titles.toString(), titles.containsAll(mine));
        List<String> shown = AppScreens.texts(list);
        // At least one loaded title must be rendered on screen, not just held in the adapter.
        assertTrue(shown.toString(), titles.stream().anyMatch(shown::contains));
    }

    /** A new user's room is closed (room/get valid false) until his own userroom/in opens it. */
    @Test
    public void openMyRoomOpensANewUsersRoomAndEntersIt() {
        app.logIn("13910150001", "j15me", false);
        MainActivity main = app.startMain();
        AppScreens.openTab(main, R.id.main_home_tab, "RoomFragment").getView().findViewById(R.id.iv_open_room).performClick();
        AVRoomActivity room = app.next(AVRoomActivity.class);
        // The new user's room takes the title made from his nickname and 的房间.
        AppScreens.waitLong(() -> "j15me的房间".equals(JobTestSupport.text(room, R.id.room_title)));
    }

    /** A tap on a label's name in the label row selects that label. */
    @Test
    public void aTapOnALabelsNameSelectsIt() {
        app.logIn("13910140101", "j14label", false);
        MainActivity main = app.startMain();
        RecyclerView list = AppScreens.openTab(main, R.id.main_home_tab, "RoomFragment").getView().findViewById(R.id.rv_home_rooms);
        AppScreens.waitLong(() -> labelRooms(list) != null);
        HomeRoomAdapter adapter = (HomeRoomAdapter) list.getAdapter();
        // Scrolls to each type-5 item in turn, so the last such row ends up in view.
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (adapter.getData().get(i).getItemType() == 5) list.scrollToPosition(i);
        }
        waitFor(() -> AppScreens.withText(list, "交友") != null);
        JobTestSupport.clickText(list, "交友");
        waitFor(() -> {
            View name = AppScreens.withText(list, "交友");
            // A label counts as selected when the iv_icon next to its name is visible.
            return name != null && ((View) name.getParent()).findViewById(R.id.iv_icon).getVisibility() == View.VISIBLE;
        });
    }

    /** A followed user who is in a room shows in the list's follow row, and a tap on him enters that room. */
    @Test
    public void aFollowedUserInARoomShowsAndATapEntersHisRoom() {
        long friend = JobTestSupport.loggedIn("13910140201", "j14friend");
        ApiServer.openRoom(friend, "J14 关注的房");
        // The friend must be in his room for the follow row to list him.
        JobTestSupport.upMic(friend, friend, -1);
        long me = app.logIn("13910140202", "j14fan", false);
        // The follow goes through IPraiseCore, and the test waits until the server lists it before
        // starting the main screen.
        CoreManager2.getCore(IPraiseCore.class).praise(friend);
        waitFor(() -> ApiServer.following(me).contains(friend));
        MainActivity main = app.startMain();
        RecyclerView list = AppScreens.openTab(main, R.id.main_home_tab, "RoomFragment").getView().findViewById(R.id.rv_home_rooms);
        AppScreens.waitLong(() -> AppScreens.withText(list, "j14friend") != null);
        JobTestSupport.clickText(list, "j14friend");
        AVRoomActivity room = app.next(AVRoomActivity.class);
        AppScreens.waitLong(() -> "J14 关注的房".equals(JobTestSupport.text(room, R.id.room_title)));
    }

    /** The rooms of the selected label, the last section of the list (type 6), or null before it loads. */
    @SuppressWarnings("unchecked")
    private static List<HomeRoom> labelRooms(RecyclerView list) {
        // Returns null until the adapter is set.
        HomeRoomAdapter adapter = (HomeRoomAdapter) list.getAdapter();
        if (adapter == null) {
            return null;
        }
        for (IndexItem item : adapter.getData()) {
            // Type 6 is the section holding the selected label's rooms.
            if (item.getItemType() == 6) {
                return (List<HomeRoom>) item.getIndexItem();
            }
        }
        return null;
    }
}
