/* Stand-in for the NetEase IM SDK's ChatRoomQueueChangeAttachment: a chat-room queue entry was set (content = new value) or taken out (content = null). */
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.constant.NotificationType;

import java.util.List;

public class ChatRoomQueueChangeAttachment extends ChatRoomNotificationAttachment {
    private final String key;
    private final String content;

    public ChatRoomQueueChangeAttachment(String operator, List<String> targets, List<String> targetNicks,
                                         String key, String content) {
        super(NotificationType.ChatRoomQueueChange, operator, targets, targetNicks, null);
        this.key = key;
        this.content = content;
    }

    public String getKey() {
        return key;
    }

    public String getContent() {
        return content;
    }
}
