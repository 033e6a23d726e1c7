/*
 * Sends a gift from the hall chat's user card and checks what the server records. The user logs in
 * with 100 gold and waits for the app to join the hall room. Another user joins that room as if
 * from another device and posts a message there. The test opens the hall tab, finds that message's
 * row, and taps the sender's avatar to open the user card, then the gift panel, then sends. A
 * toast and both server wallets confirm the result: 100 gold falls to 90 and the receiver gains 10
 * charm.
 */
package com.evdeza.papa.home.fragment;

import static com.evdeza.papa.JobTestSupport.waitFor;
import static com.evdeza.papa.JobTestSupport.click;
import static com.evdeza.papa.JobTestSupport.dialog;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evdeza.papa.AppScreens;
import com.evdeza.papa.MainActivity;
import com.evdeza.papa.R;
import com.evdeza.papa.ui.widget.GiftDialog;
import com.evdeza.server.ApiServer;
import com.evdeza.xchat_core.manager.HallChatRoomManage;
import com.netease.nim.uikit.business.chatroom.fragment.ChatRoomMessageFragment;
import com.netease.nimlib.sdk.NIMChatRoomSDK;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A gift sent from the hall's user card (tap a sender's avatar) costs gold and gives the receiver charm. */
@RunWith(RobolectricTestRunner.class)
public class HallGiftTest {

    /**
     * A new AppScreens for each test, closed after it.
     */
    private final AppScreens app = new AppScreens();

    @After
    public void close() {
        app.close();
    }

    @Test
    public void hallCardGiftCostsGoldAndGivesCharm() {
        long other = ApiServer.createUser("13939000001", "abc123", "j39路人");
        ApiServer.setAvatar(other, "https://assets.invalid/avatar/" + other + ".png");
        long me = app.logIn("13939000002", "j39me", false);
        ApiServer.addGold(me, 100);
        MainActivity main = app.startMain();
        waitFor(() -> HallChatRoomManage.getInstance().isEnterHallRoom());
        // The hall room id is only known once the app has entered the hall.
        String hall = String.valueOf(HallChatRoomManage.getInstance().getHallRoomId());
        AppScreens.asOtherDevice(other, () -> NIMChatRoomSDK.getChatRoomService()
                .enterChatRoomEx(new EnterChatRoomData(hall), 0).setCallback(null));
        HomeHallFragment hallTab = (HomeHallFragment) AppScreens.openTab(main, R.id.main_ranking_tab, "HomeHallFragment");
        ChatRoomMessageFragment chat = (ChatRoomMessageFragment) hallTab.getChildFragmentManager()
                .findFragmentById(R.id.chat_room_message_fragment);
        // The message is sent only after the tab's message list panel exists.
        waitFor(() -> chat.messageListPanel != null);
        ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomTextMessage(hall, "J39 求礼物");
        message.setFromAccount(String.valueOf(other));
        Map<String, Object> extension = new HashMap<>();
        // The sender's uid also rides in the message's remote extension.
        extension.put("uid", String.valueOf(other));
        message.setRemoteExtension(extension);
        NIMChatRoomSDK.getChatRoomService().sendMessage(message, false).setCallback(null);
        waitFor(() -> AppScreens.withText(hallTab.getView(), "J39 求礼物") != null);

        // The avatar is found from the message text by walking up the row with avatarOfRow.
        View avatar = avatarOfRow(AppScreens.withText(hallTab.getView(), "J39 求礼物"));

        // The panel lists the gift catalogue GiftModel has cached; an opening before it has arrived shows "no
        // gifts", so the user opens the card and the panel again.
        Dialog[] panel = new Dialog[1];
        // Each pass dismisses the last panel and opens the card and panel again, until the panel
        // lists at least one gift.
        waitFor(() -> {
            if (panel[0] != null) panel[0].dismiss();
            avatar.performClick();
            dialog().findViewById(R.id.ll_gift).performClick();
            panel[0] = dialog();
            return ((RecyclerView) panel[0].findViewById(R.id.giftView)).getAdapter().getItemCount() > 0;
        });
        Dialog gifts = panel[0];
        assertEquals(GiftDialog.class, gifts.getClass());
        click(gifts.getWindow().getDecorView(), R.id.btn_send);

        waitFor(() -> "赠送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(90L, (long) ApiServer.wallet(me).get("gold"));
        assertEquals(10L, (long) ApiServer.wallet(other).get("charm"));
    }

    /** The sender's avatar of the message row that holds this view. */
    private static View avatarOfRow(View v) {
        // Climbs from v through its ancestors; at each level it returns that ancestor's first
        // child if it is a visible, clickable ImageView. Reaching the root without a match throws.
        for (View p = v; p.getParent() instanceof ViewGroup; ) {
            ViewGroup g = (ViewGroup) p.getParent();
            p = g;
            if (g.getChildAt(0) instanceof ImageView && g.getChildAt(0).hasOnClickListeners()
                    && g.getChildAt(0).getVisibility() == View.VISIBLE) {
                return g.getChildAt(0);
            }
        }
        throw new AssertionError("no avatar beside " + v);
    }
}
