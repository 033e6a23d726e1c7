/*
 * Checks that a hall-room message from another user appears in the hall tab. The user logs in,
 * waits for the app to join the hall, and has the other user join the same room as if from another
 * device. Once the tab's message list panel exists, the other user posts, and the test polls the
 * tab's text until the message shows.
 */
package com.evdeza.papa.home.fragment;

import static com.evdeza.papa.JobTestSupport.waitFor;

import com.evdeza.papa.AppScreens;
import com.evdeza.papa.MainActivity;
import com.evdeza.papa.R;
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

/** A message another user sends to the hall room (hall/conf/find) shows in the hall tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeHallFragmentTest {

    private final AppScreens app = new AppScreens();

    @After
    public void close() {
        app.close();
    }

    @Test
    public void hallMessageShowsInTheHallTab() {
        long other = ApiServer.createUser("13910170001", "abc123", "j17路人");
        app.logIn("13910170002", "j17me", false);
        MainActivity main = app.startMain();
        waitFor(() -> HallChatRoomManage.getInstance().isEnterHallRoom());
        // The room id is read only after the app reports it has entered the hall.
        String hall = String.valueOf(HallChatRoomManage.getInstance().getHallRoomId());
        AppScreens.asOtherDevice(other, () -> NIMChatRoomSDK.getChatRoomService()
                .enterChatRoomEx(new EnterChatRoomData(hall), 0).setCallback(null));

        HomeHallFragment hallTab = (HomeHallFragment) AppScreens.openTab(main, R.id.main_ranking_tab, "HomeHallFragment");
        ChatRoomMessageFragment panel = (ChatRoomMessageFragment) hallTab.getChildFragmentManager()
                .findFragmentById(R.id.chat_room_message_fragment);
        // The message is sent only once the tab's message list panel exists.
        waitFor(() -> panel.messageListPanel != null);

        ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomTextMessage(hall, "J17 大家好");
        message.setFromAccount(String.valueOf(other));
        Map<String, Object> extension = new HashMap<>();
        // The sender's uid is carried in the remote extension as well as in the from-account.
        extension.put("uid", String.valueOf(other));
        message.setRemoteExtension(extension);
        NIMChatRoomSDK.getChatRoomService().sendMessage(message, false).setCallback(null);
        // Passes once any text view in the tab holds the message.
        waitFor(() -> AppScreens.texts(hallTab.getView()).contains("J17 大家好"));
    }
}
