/*
 * Replacement for the NetEase IM UIKit's ChatRoomMsgListPanel (the UIKit is a source module that no
 * registry serves; this fork adds addInitUserListener): the message list of one chat room, in the
 * given container. Incoming messages of the room that the list can show are added at the end (the
 * latest 300 are kept), each once; with an init-user listener set they go to it first and come
 * back through addMessages.
 */
package com.netease.nim.uikit.business.chatroom.module;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.netease.nim.uikit.audionotice.MsgInitUserInfoListener;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatRoomMsgListPanel {

    private static final int MAX_MESSAGES = 300;

    private final String roomId;
    private final RecyclerView recyclerView;
    private final ChatRoomMsgAdapter adapter;
    private MsgInitUserInfoListener initUserListener;

    public ChatRoomMsgListPanel(ViewGroup container, String roomId, boolean inRoomHall) {
        this.roomId = roomId;
        adapter = new ChatRoomMsgAdapter(inRoomHall);
        recyclerView = new RecyclerView(container.getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(container.getContext());
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        container.removeAllViews();
        container.addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Incoming messages then go to the listener, which loads their senders' info, before they show. */
    public void addInitUserListener(MsgInitUserInfoListener listener) {
        this.initUserListener = listener;
    }

    /** Messages received from the IM server (any room). */
    public void onIncomingMessage(List<ChatRoomMessage> messages) {
        List<ChatRoomMessage> shown = new ArrayList<>();
        for (ChatRoomMessage message : messages) {
            if (roomId.equals(message.getSessionId()) && adapter.canShow(message)) {
                shown.add(message);
            }
        }
        if (shown.isEmpty()) {
            return;
        }
        if (initUserListener != null) {
            initUserListener.getMsgSuccess(shown);
        } else {
            addMessages(shown);
        }
    }

    /** A message the user sent to this room. */
    public void onMsgSend(ChatRoomMessage message) {
        if (message != null && roomId.equals(message.getSessionId()) && adapter.canShow(message)) {
            addMessages(Collections.singletonList(message));
        }
    }

    /** Shows the messages (those not shown yet) and scrolls to the latest. */
    public void addMessages(List<ChatRoomMessage> messages) {
        if (messages == null || adapter.appendData(messages) == 0) {
            return;
        }
        adapter.keepLast(MAX_MESSAGES);
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
    }

    public void clear() {
        adapter.clear();
    }
}
