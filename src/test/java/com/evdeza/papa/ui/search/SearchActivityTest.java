/*
 * Opens SearchActivity from the search bar on the home tab of a logged-in main screen and runs
 * three queries in one session. The first is empty, the second is a prefix of one nick on
 * ApiServer, and the third matches nothing. The same SearchActivity and RecyclerView serve every
 * step, so the item counts also show that each query replaces the previous list.
 */
package com.evdeza.papa.ui.search;

import static com.evdeza.papa.JobTestSupport.type;
import static com.evdeza.papa.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.evdeza.papa.AppScreens;
import com.evdeza.papa.JobTestSupport;
import com.evdeza.papa.MainActivity;
import com.evdeza.papa.R;
import com.evdeza.papa.ui.user.UserInfoActivity;
import com.evdeza.server.ApiServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Search (room list tab's search bar) finds users by nick, and a tap on a result opens his page; says so when
 * none matches; an empty query searches nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private final AppScreens app = new AppScreens();

    @After
    public void close() {
        app.close();
    }

    @Test
    public void searchFindsAUserByNickAndNothingForAnEmptyQuery() {
        // This nick begins with the query typed below, and the test expects exactly one row for
        // it.
        ApiServer.createUser("13910230001", "abc123", "J23找得到");
        app.logIn("13910230002", "j23me", false);
        MainActivity main = app.startMain();
        AppScreens.openTab(main, R.id.main_home_tab, "RoomFragment").getView().findViewById(R.id.layout_search).performClick();
        SearchActivity search = app.next(SearchActivity.class);
        RecyclerView results = search.findViewById(R.id.recycler_view);

        // Searching with an empty field must toast a prompt and leave the adapter with no items.
        search.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入搜索内容!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, results.getAdapter().getItemCount());

        type(search, R.id.search_edit, "J23找");
        search.findViewById(R.id.tv_search).performClick();
        waitFor(() -> AppScreens.texts(results).contains("J23找得到"));
        // The count of 1 also rules out rows left over from the empty query.
        assertEquals(1, results.getAdapter().getItemCount());

        // Tapping the row must open UserInfoActivity, and app.next picks up that launch.
        JobTestSupport.clickText(results, "J23找得到");
        app.next(UserInfoActivity.class);

        // The search screen is still in place after the profile opens, so it is typed into again.
        type(search, R.id.search_edit, "J23没有");
        search.findViewById(R.id.tv_search).performClick();
        // With no match, the status layout shows the search_no_data string, and the adapter count
        // below shows the earlier row is gone.
        waitFor(() -> AppScreens.texts(search.findViewById(R.id.status_layout)).contains(search.getString(R.string.search_no_data)));
        assertEquals(0, results.getAdapter().getItemCount());
    }
}
