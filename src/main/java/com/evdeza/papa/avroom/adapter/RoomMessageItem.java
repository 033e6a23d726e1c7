/*
 * Wraps a chat-room message for a multi-type list. Text messages report TYPE_TEXT and every other
 * message type reports TYPE_NORMAL, so the adapter can pick a layout for each item.
 */
package com.evdeza.papa.avroom.adapter;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

public class RoomMessageItem implements MultiItemEntity {
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_TEXT = 1;

    public ChatRoomMessage message;

    public RoomMessageItem(ChatRoomMessage message) {
        this.message = message;
    }

    @Override
    public int getItemType() {
        if (message.getMsgType() == MsgTypeEnum.text) {
            return TYPE_TEXT;
        }
        return TYPE_NORMAL;
    }
}
