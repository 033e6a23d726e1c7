/*
 * Replacement for the NetEase IM UIKit's ChatRoomMsgAdapter (the UIKit is a source module that no
 * registry serves; this fork adds isInRoomHall): the adapter of a chat-room message list. In the
 * room hall (the hall sheet over a voice room, light page) the rows use the light styles; in the
 * home tab's hall (dark page) the dark ones.
 */
package com.netease.nim.uikit.business.chatroom.module;

import com.netease.nim.uikit.business.chatroom.viewholder.ChatRoomMsgViewHolderFactory;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

public class ChatRoomMsgAdapter extends BaseMultiItemFetchLoadAdapter<ChatRoomMessage> {

    private final boolean inRoomHall;

    public ChatRoomMsgAdapter(boolean inRoomHall) {
        this.inRoomHall = inRoomHall;
    }

    public boolean isInRoomHall() {
        return inRoomHall;
    }

    @Override
    protected Class<? extends MsgViewHolderBase> getViewHolderClass(ChatRoomMessage message) {
        return ChatRoomMsgViewHolderFactory.getViewHolderByType(message);
    }
}
