/*
 * Stand-in for the NetEase IM SDK's ChatRoomMessage: a message of a chat room (session id = room
 * id). A plain class here, so that app classes can extend it. Messages the client builds have no
 * ChatRoomMessageExtension; received ones carry the sender's.
 */
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.StandInMessage;

public class ChatRoomMessage extends StandInMessage {
    protected ChatRoomMessageExtension chatRoomMessageExtension;

    public ChatRoomMessage() {
        this.sessionType = SessionTypeEnum.ChatRoom;
    }

    public ChatRoomMessage(String roomId, MsgTypeEnum msgType) {
        super(roomId, SessionTypeEnum.ChatRoom, msgType);
    }

    public ChatRoomMessageExtension getChatRoomMessageExtension() {
        return chatRoomMessageExtension;
    }

    public void setChatRoomMessageExtension(ChatRoomMessageExtension extension) {
        this.chatRoomMessageExtension = extension;
    }

    /** The receiver's copy: incoming, with the sender's room nick, avatar and extension. */
    public ChatRoomMessage receivedCopy(ChatRoomMember sender) {
        ChatRoomMessage copy = copyForReceiver(new ChatRoomMessage());
        ChatRoomMessageExtension extension = new ChatRoomMessageExtension();
        if (sender != null) {
            extension.setSenderNick(sender.getNick());
            extension.setSenderAvatar(sender.getAvatar());
            extension.setSenderExtension(sender.getExtension());
            copy.fromNick = sender.getNick();
        }
        copy.chatRoomMessageExtension = extension;
        return copy;
    }
}
