/*
 * Replacement for the NetEase IM UIKit's ChatRoomMessageFragment (the UIKit is a source module
 * that no registry serves; this fork's version is the public hall's chat): the message list of a
 * chat room the app has entered, fed by the NIM chat-room observer, over a text input that sends
 * to the room. Sending follows the hall rules of HallChatRoomManage: not while muted, only from
 * the required level, at most the configured length, and not again within the speak interval. A
 * sent message is also told to the other hall panels through AudioObservable.
 */
package com.netease.nim.uikit.business.chatroom.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.manager.HallChatRoomManage;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.netease.nim.uikit.audionotice.AudioObservable;
import com.netease.nim.uikit.business.chatroom.module.ChatRoomMsgListPanel;
import com.netease.nim.uikit.business.session.module.MessageInputBar;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nimlib.sdk.NIMChatRoomSDK;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatRoomMessageFragment extends TFragment {

    /** Home tab hall; 2 is the hall sheet over a voice room ("room hall"). */
    public static final int TYPE_HOME_HALL = 1;
    public static final int TYPE_ROOM_HALL = 2;

    /** The list, made by init; null before. */
    public ChatRoomMsgListPanel messageListPanel;

    private FrameLayout listContainer;
    private MessageInputBar inputBar;
    private String roomId;
    private int level;
    private long lastSendTime;
    private boolean observing;

    private final Observer<List<ChatRoomMessage>> incomingObserver = new Observer<List<ChatRoomMessage>>() {
        @Override
        public void onEvent(List<ChatRoomMessage> messages) {
            if (messageListPanel != null && messages != null) {
                messageListPanel.onIncomingMessage(messages);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        listContainer = new FrameLayout(getActivity());
        root.addView(listContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        inputBar = new MessageInputBar(getActivity());
        inputBar.setOnSendListener(new MessageInputBar.OnSendListener() {
            @Override
            public boolean onSend(String text) {
                return sendText(text);
            }
        });
        root.addView(inputBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    /**
     * Shows the room's messages from now on: roomId of the chat room entered, type TYPE_HOME_HALL
     * or TYPE_ROOM_HALL, level the user's experience level (-1 when unknown) for the speak rule.
     * Does nothing before the fragment has its view.
     */
    public void init(String roomId, int type, int level) {
        if (listContainer == null || TextUtils.isEmpty(roomId)) {
            return;
        }
        this.level = level;
        if (messageListPanel == null || !roomId.equals(this.roomId)) {
            this.roomId = roomId;
            messageListPanel = new ChatRoomMsgListPanel(listContainer, roomId, type == TYPE_ROOM_HALL);
        }
        inputBar.setMaxLength(HallChatRoomManage.getInstance().getSendMaxLength());
        observe(true);
    }

    /** Leaves the chat room (the hall is then no longer entered) and stops showing its messages. */
    public void exitLogin() {
        observe(false);
        if (roomId != null) {
            NIMChatRoomSDK.getChatRoomService().exitChatRoom(roomId);
            if (roomId.equals(String.valueOf(HallChatRoomManage.getInstance().getHallRoomId()))) {
                HallChatRoomManage.getInstance().setEnterHallRoom(false);
            }
        }
        if (messageListPanel != null) {
            messageListPanel.clear();
        }
    }

    /** Shows messages handed to the init-user listener once their senders' info is loaded. */
    public void addMsgInListByAfterInitUser(List<ChatRoomMessage> messages) {
        if (messageListPanel != null) {
            messageListPanel.addMessages(messages);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        observe(false);
        messageListPanel = null;
        listContainer = null;
        inputBar = null;
    }

    private void observe(boolean register) {
        if (observing == register) {
            return;
        }
        observing = register;
        NIMChatRoomSDK.getChatRoomServiceObserve().observeReceiveMessage(incomingObserver, register);
    }

    /** Sends the text when the hall rules allow it; true when it went out (the box is cleared). */
    private boolean sendText(String text) {
        if (roomId == null) {
            return false;
        }
        HallChatRoomManage hall = HallChatRoomManage.getInstance();
        if (hall.isNoSpeakState()) {
            String tips = hall.getNoSpeakTipsStr();
            toast(TextUtils.isEmpty(tips) ? "您已被禁言" : tips);
            return false;
        }
        if (level < hall.getCanSendMsgLevel()) {
            toast("等级达到" + hall.getCanSendMsgLevel() + "级才能发言哦");
            return false;
        }
        long waitMillis = lastSendTime + hall.getSpeakInterval() * 1000L - SystemClock.elapsedRealtime();
        if (lastSendTime > 0 && waitMillis > 0) {
            toast("发言太快了，请" + (waitMillis + 999) / 1000 + "秒后再试");
            return false;
        }
        lastSendTime = SystemClock.elapsedRealtime();

        final ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomTextMessage(roomId, text);
        Map<String, Object> extension = new HashMap<>();
        extension.put("uid", String.valueOf(CoreManager2.getCore(IAuthCore.class).getCurrentUid()));
        message.setRemoteExtension(extension);
        NIMChatRoomSDK.getChatRoomService().sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                if (messageListPanel != null) {
                    messageListPanel.onMsgSend(message);
                }
                AudioObservable.getInstance().refreshTabHallSendMsg(message);
            }

            @Override
            public void onFailed(int code) {
                toast("发送失败(" + code + ")");
            }

            @Override
            public void onException(Throwable exception) {
                toast("发送失败");
            }
        });
        return true;
    }

    private void toast(String text) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
        }
    }
}
