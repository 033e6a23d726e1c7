/*
 * Drives the decoration screens in Robolectric against the ApiServer test backend. It covers
 * buying a car in the mall and using it from my decorations, the recharge prompt when gold is
 * short, and sending headwear to a followed user and finding it in the sent and received records.
 * Each test creates its users and gold on the server, then opens the activities the way the user's
 * taps do. It asserts both on what the screens show and on the server's wallet.
 */
package com.evdeza.papa.market;

import static com.evdeza.papa.JobTestSupport.anyShown;
import static com.evdeza.papa.JobTestSupport.clickInDialog;
import static com.evdeza.papa.JobTestSupport.dialogShows;
import static com.evdeza.papa.JobTestSupport.logIn;
import static com.evdeza.papa.JobTestSupport.loggedIn;
import static com.evdeza.papa.JobTestSupport.newUser;
import static com.evdeza.papa.JobTestSupport.shows;
import static com.evdeza.papa.JobTestSupport.started;
import static com.evdeza.papa.JobTestSupport.toasted;
import static com.evdeza.papa.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.evdeza.papa.AppScreens;
import com.evdeza.papa.R;
import com.evdeza.papa.market.activity.DecorationRecordsActivity;
import com.evdeza.papa.market.activity.DecorationsReceivedActivity;
import com.evdeza.papa.market.activity.DecorationsSendActivity;
import com.evdeza.papa.market.activity.MyDecorationsActivity;
import com.evdeza.papa.market.activity.SearchFriendActivity;
import com.evdeza.papa.market.activity.ShoppingMallActivity;
import com.evdeza.papa.ui.pay.ChargeActivity;
import com.evdeza.server.ApiServer;
import com.evdeza.xchat_core.praise.IPraiseCore;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/** The decoration mall, my decorations, sending and the records. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp") // a tall phone: the stand-in layouts stack every view
public class DecorationJobsTest {

    /**
     * Opens the mall for this user id through the currentUserId extra. setup runs the activity
     * through its lifecycle, so its views exist and its data starts loading.
     */
    private static ShoppingMallActivity mall(long uid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShoppingMallActivity.class).putExtra("currentUserId", uid);
        return Robolectric.buildActivity(ShoppingMallActivity.class, intent).setup().get();
    }

    /**
     * The mall then my decorations: the car bought takes its price, the shop still sells it for its period after a
     * renewal, it is listed in my decorations, and using it marks it in use.
     */
    @Test
    public void buyingACarTakesItsPriceListsItAsMineAndUsingItMarksItInUse() {
        long uid = newUser("13716000301", "car1");
        // 500 gold before buying; 300 left after the first purchase means the car cost 200, the
        // price the mall lists.
        ApiServer.addGold(uid, 500);
        logIn(uid, "13716000301", "car1");
        ShoppingMallActivity mall = mall(uid);
        waitFor(() -> shows(mall, "小黄车"));
        mall.findViewById(R.id.buy).performClick();
        clickInDialog("是否购买此座驾", R.id.btn_ok);
        clickInDialog("购买成功", R.id.btn_cancel);
        assertEquals(300L, (long) ApiServer.wallet(uid).get("gold"));
        mall.findViewById(R.id.buy).performClick();  // a renewal: 14 days left, but a purchase still buys 7
        clickInDialog("是否购买此座驾", R.id.btn_ok);
        clickInDialog("购买成功", R.id.btn_cancel);
        // A fresh mall re-reads the shop after the renewal, so the listing checked is what the
        // server now offers.
        ShoppingMallActivity again = mall(uid);
        waitFor(() -> shows(again, "小黄车"));
        // The price per purchase and its period: 200 gold for 7 days, unchanged by the renewal.
        assertTrue(shows(again, "200/7天"));

        // The title bar's right button leads from the mall to my decorations.
        mall.findViewById(R.id.tv_right).performClick();
        MyDecorationsActivity mine = started(MyDecorationsActivity.class);
        // Waits for both the bought car's row and its use action before tapping it.
        waitFor(() -> shows(mine, "小黄车") && mine.findViewById(R.id.action_use).isShown());
        mine.findViewById(R.id.action_use).performClick();
        // Using it gives a toast, swaps the action to cancel-use, and some row shows the in-use
        // mark.
        waitFor(() -> toasted("已使用"));
        waitFor(() -> mine.findViewById(R.id.action_cancel_use).isShown());
        waitFor(() -> anyShown(mine, R.id.product_in_use));
    }

    /** Too little gold gives the recharge prompt, which opens the recharge page. */
    @Test
    public void buyingWithTooLittleGoldGivesTheRechargePrompt() {
        // loggedIn gives a new logged-in user without any gold added, so the car cannot be paid
        // for.
        long uid = loggedIn("13716000302", "car2");
        ShoppingMallActivity mall = mall(uid);
        waitFor(() -> shows(mall, "小黄车"));
        mall.findViewById(R.id.buy).performClick();
        // The prompt's text comes from the app's own string resource; confirming it must start the
        // recharge screen.
        clickInDialog(mall.getString(R.string.notice_recharge), R.id.btn_ok);
        started(ChargeActivity.class);
        // The refused purchase charges nothing.
        assertEquals(0L, (long) ApiServer.wallet(uid).get("gold"));
    }

    /** Headwear sent to a followed user is offered to the receiver to use, and is in both records. */
    @Test
    public void headwearSentToAFollowedUserIsInBothRecords() {
        long friend = newUser("13716000303", "friend3");
        long uid = newUser("13716000304", "giver3");
        ApiServer.addGold(uid, 500);
        logIn(uid, "13716000304", "giver3");
        // Praising the friend makes the giver follow them on the server, which the wait confirms
        // before the mall opens.
        CoreManager2.getCore(IPraiseCore.class).praise(friend);
        waitFor(() -> ApiServer.following(uid).contains(friend));

        ShoppingMallActivity mall = mall(uid);
        waitFor(() -> shows(mall, "小黄车"));
        ((ViewPager) mall.findViewById(R.id.view_pager)).setCurrentItem(1);
        // The mall's second page holds the headwear.
        waitFor(() -> shows(mall, "猫耳头饰"));
        mall.findViewById(R.id.send).performClick();
        SearchFriendActivity search = started(SearchFriendActivity.class);
        waitFor(() -> shows(search, "friend3"));
        RecyclerView friends = search.findViewById(R.id.friend_list);
        // Picks the first friend listed: friend3, the only account this new user follows.
        friends.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppScreens.asOtherDevice(friend, () -> {  // the receiver's IM is online while it is sent
            // The confirm dialog names the receiver by nick.
            clickInDialog("赠送给 friend3", R.id.btn_ok);
            waitFor(() -> toasted(search.getString(R.string.send_success, "friend3")));
        });
        // The receiver's notice names the giver, the item and its type.
        waitFor(() -> dialogShows("获得 giver3 送的 猫耳头饰 头饰"));
        // 500 gold minus 100 for the headwear.
        assertEquals(400L, (long) ApiServer.wallet(uid).get("gold"));

        // Opened without any extras; its right button leads to the records screen.
        MyDecorationsActivity mine = Robolectric.buildActivity(MyDecorationsActivity.class).setup().get();
        mine.findViewById(R.id.tv_right).performClick();
        DecorationRecordsActivity records = started(DecorationRecordsActivity.class);
        records.findViewById(R.id.decorations_send).performClick();
        DecorationsSendActivity sent = started(DecorationsSendActivity.class);
        waitFor(() -> shows(sent, "猫耳头饰"));

        // Logs in as the friend to read the received records from the receiver's side.
        logIn(friend, "13716000303", "friend3");
        DecorationsReceivedActivity received = Robolectric.buildActivity(DecorationsReceivedActivity.class).setup().get();
        waitFor(() -> shows(received, "猫耳头饰"));
    }
}
