/*
 * Replacement for the NetEase IM UIKit's ChatRoomMsgViewHolderFactory (the UIKit is a source
 * module that no registry serves): which view holder shows a chat-room message — the one the app
 * registered for its attachment class (or a superclass of it), else ChatRoomMsgViewHolderAudio for
 * voice, ChatRoomMsgViewHolderCustom for the app's UnifiedAttachment (rich text and images),
 * ChatRoomMsgViewHolderText for text and tips. Other messages (room notifications, unknown custom
 * ones) are not shown.
 */
package com.netease.nim.uikit.business.chatroom.viewholder;

import com.evdeza.xchat_core.im.custom.bean.UnifiedAttachment;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderFactory;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.Map;

public class ChatRoomMsgViewHolderFactory {

    private static final Map<Class<? extends MsgAttachment>, Class<? extends ChatRoomMsgViewHolderBase>> viewHolders =
            new HashMap<>();

    private ChatRoomMsgViewHolderFactory() {
    }

    public static void register(Class<? extends MsgAttachment> attach,
                                Class<? extends ChatRoomMsgViewHolderBase> viewHolder) {
        viewHolders.put(attach, viewHolder);
    }

    /** The holder class, or null when the message is not shown. */
    public static Class<? extends ChatRoomMsgViewHolderBase> getViewHolderByType(IMMessage message) {
        Class<? extends ChatRoomMsgViewHolderBase> registered =
                MsgViewHolderFactory.findRegistered(viewHolders, message.getAttachment());
        if (registered != null) {
            return registered;
        }
        MsgTypeEnum type = message.getMsgType();
        if (type == MsgTypeEnum.audio) {
            return ChatRoomMsgViewHolderAudio.class;
        }
        if (message.getAttachment() instanceof UnifiedAttachment) {
            return ChatRoomMsgViewHolderCustom.class;
        }
        if (type == MsgTypeEnum.text || type == MsgTypeEnum.tip) {
            return ChatRoomMsgViewHolderText.class;
        }
        return null;
    }
}
