package com.evdeza.papa.ui.im;

import static com.evdeza.papa.JobTestSupport.clickInDialog;
import static com.evdeza.papa.JobTestSupport.findText;
import static com.evdeza.papa.JobTestSupport.firstOf;
import static com.evdeza.papa.JobTestSupport.loggedIn;
import static com.evdeza.papa.JobTestSupport.newUser;
import static com.evdeza.papa.JobTestSupport.shows;
import static com.evdeza.papa.JobTestSupport.started;
import static com.evdeza.papa.JobTestSupport.text;
import static com.evdeza.papa.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.evdeza.papa.R;
import com.evdeza.papa.hall.HallAndMsgActivity;
import com.evdeza.papa.hall.HallMsgFragment;
import com.evdeza.papa.hall.HallRecentFragment;
import com.evdeza.papa.ui.im.avtivity.AddBlackListActivity;
import com.evdeza.papa.ui.im.avtivity.NimP2PMessageActivity;
import com.evdeza.papa.ui.user.UserInfoActivity;
import com.evdeza.server.ApiServer;
import com.evdeza.xchat_core.im.message.IIMMessageCore;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.StandInMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Private chat, the hall-and-messages sheet, blocking a chat partner. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    /** A text that the partner (an account other than the one logged in) sends to me through the IM stand-in. */
    private static void partnerSends(long partner, long me, String text) {
        // The cast exposes setFromAccount, so a message sent by the logged-in client can carry the
        // partner as its sender.
        StandInMessage message = (StandInMessage) MessageBuilder.createTextMessage(String.valueOf(me), SessionTypeEnum.P2P, text);
        message.setFromAccount(String.valueOf(partner));
        NIMClient.getService(MsgService.class).sendMessage(message, false);
    }

    /** Opens the chat the way a user does: the partner's profile, then its chat button. */
    private static NimP2PMessageActivity openChat(long partner) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("userId", partner);
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
        // Waits for the nick to load before tapping chat, so the profile has its user.
        waitFor(() -> text(profile, R.id.tv_nick).length() > 0);
        profile.findViewById(R.id.tv_chat).performClick();
        return started(NimP2PMessageActivity.class);
    }

    /** A text from the partner raises the unread count; in the chat it shows, and his later texts and mine too. */
    @Test
    public void p2pTextRaisesTheUnreadCountAndShowsInTheChat() {
        long partner = newUser("13716000501", "partner5");
        long uid = loggedIn("13716000502", "me5");
        // Waits until the IM client reports it is logged in before counting or sending anything.
        waitFor(() -> NIMClient.getStatus() == StatusCode.LOGINED);
        IIMMessageCore messages = CoreManager2.getCore(IIMMessageCore.class);
        // Starts from zero unread, so the count of 1 below is this single text.
        assertEquals(0, messages.queryUnreadMsg());
        partnerSends(partner, uid, "在吗");
        waitFor(() -> messages.queryUnreadMsg() == 1);

        NimP2PMessageActivity chat = openChat(partner);
        // Opening the chat reads the message, so the unread count falls back to 0.
        waitFor(() -> messages.queryUnreadMsg() == 0);
        assertTrue(shows(chat, "在吗"));
        partnerSends(partner, uid, "晚上一起开黑");
        waitFor(() -> shows(chat, "晚上一起开黑"));
        // Types into the first EditText in the chat window, then taps the view whose text is 发送.
        firstOf(chat.getWindow().getDecorView(), EditText.class).setText("好的");
        findText(chat.getWindow().getDecorView(), "发送").performClick();
        waitFor(() -> shows(chat, "好的"));
    }

    /** The hall-and-messages sheet opens its two tabs. */
    @Test
    public void hallAndMessagesSheetOpensItsTwoTabs() {
        loggedIn("13716000503", "me6");
        waitFor(() -> NIMClient.getStatus() == StatusCode.LOGINED);
        HallAndMsgActivity sheet = Robolectric.buildActivity(HallAndMsgActivity.class).setup().get();
        ViewPager pager = sheet.findViewById(R.id.hall_msg_viewpager);
        // Two pages: tv_hall selects page 1 and tv_msg selects page 0.
        assertEquals(2, pager.getAdapter().getCount());
        sheet.findViewById(R.id.tv_hall).performClick();
        assertEquals(1, pager.getCurrentItem());
        // The fragment for the selected page must be added and have its view created.
        assertTrue(sheet.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof HallMsgFragment && f.isAdded() && f.getView() != null));
        sheet.findViewById(R.id.tv_msg).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertTrue(sheet.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof HallRecentFragment && f.isAdded() && f.getView() != null));
    }

    /** From the chat's black-list button, block then unblock; the partner ends off the server's list. */
    @Test
    public void blockingThenUnblockingLeavesThePartnerOffTheServersBlackList() {
        long partner = newUser("13716000504", "partner7");
        long uid = loggedIn("13716000505", "me7");
        NimP2PMessageActivity chat = openChat(partner);
        chat.findViewById(R.id.iv_add_black_list).performClick();
        AddBlackListActivity block = started(AddBlackListActivity.class);
        // Waits for the label 加入黑名单, showing the partner is not yet blocked.
        waitFor(() -> text(block, R.id.tv_add_black_list).equals("加入黑名单"));

        block.findViewById(R.id.tv_add_black_list).performClick();
        // Confirms the dialog found by its text through its OK button.
        clickInDialog("加入黑名单,你将不再收到对方的信息", R.id.btn_ok);
        waitFor(() -> text(block, R.id.tv_add_black_list).equals("移除黑名单"));
        // The server's list holds exactly the partner.
        assertEquals(java.util.Collections.singletonList(partner), ApiServer.blackList(uid));

        block.findViewById(R.id.tv_add_black_list).performClick();
        clickInDialog("移除黑名单,你将正常收到对方的信息", R.id.btn_ok);
        waitFor(() -> text(block, R.id.tv_add_black_list).equals("加入黑名单"));
        // Unblocking leaves the list empty.
        assertTrue(ApiServer.blackList(uid).isEmpty());
    }
}
