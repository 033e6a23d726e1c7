/*
 * Checks that a chat message from another account reaches a logged-in main screen. A second
 * account exists only on ApiServer. A P2P text message is built with its sender set to that
 * account and handed to MsgService. The test waits for the unread badge on the messages tab, then
 * opens that tab and reads the row. AppScreens holds the session and screens, and its close runs
 * after each test.
 */
package com.evdeza.papa.ui.im.recent;

import static com.evdeza.papa.JobTestSupport.waitFor;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.evdeza.papa.AppScreens;
import com.evdeza.papa.MainActivity;
import com.evdeza.papa.R;
import com.evdeza.server.ApiServer;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.StandInMessage;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A P2P message from another user shows in the messages tab, with the unread badge on the tab. */
@RunWith(RobolectricTestRunner.class)
public class RecentListFragmentTest {

    /**
     * One AppScreens per test instance; logIn must come before startMain, which opens MainActivity
     * for that session.
     */
    private final AppScreens app = new AppScreens();

    @After
    public void close() {
        app.close();
    }

    @Test
    public void p2pMessageShowsInTheMessagesTabWithItsBadge() {
        // The friend is never logged in as; its nick is the name the recent row must show.
        long friend = ApiServer.createUser("13910160001", "abc123", "j16好友");
        long me = app.logIn("13910160002", "j16me", false);
        MainActivity main = app.startMain();
        // The badge view is looked up once and kept, so the lambdas below read the live visibility
        // of the same view.
        View badge = main.findViewById(R.id.main_msg_tab).findViewById(R.id.msg_number);
        // Opening the home tab first moves focus off the messages tab, so the badge starts hidden
        // and only the new message can reveal it.
        AppScreens.openTab(main, R.id.main_home_tab, "RoomFragment");
        assertTrue(badge.getVisibility() != View.VISIBLE);

        // The session id is my own uid and the sender is then overwritten with the friend's, so
        // the message reads as one the friend sent to me.
        IMMessage message = MessageBuilder.createTextMessage(String.valueOf(me), SessionTypeEnum.P2P, "J16 在吗");
        ((StandInMessage) message).setFromAccount(String.valueOf(friend));
        NIMClient.getService(MsgService.class).sendMessage(message, false);
        waitFor(() -> badge.getVisibility() == View.VISIBLE);

        View tab = AppScreens.openTab(main, R.id.main_msg_tab, "RecentListFragment").getView();
        waitFor(() -> AppScreens.texts(tab).contains("J16 在吗"));
        List<String> shown = AppScreens.texts(tab);
        // The list of shown texts is the failure message, so a missing name or a missing unread
        // count of 1 prints every text on the tab.
        assertTrue(shown.toString(), shown.contains("j16好友") && shown.contains("1"));
    }
}
