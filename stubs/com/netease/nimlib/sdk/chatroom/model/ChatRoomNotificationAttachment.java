/* Stand-in for the NetEase IM SDK's ChatRoomNotificationAttachment: a chat-room event (member in / out, kick, roles, queue) with the accounts and nicks it concerns. */
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.NotificationType;

import java.util.List;
import java.util.Map;

public class ChatRoomNotificationAttachment extends NotificationAttachment {
    private final String operator;
    private final List<String> targets;
    private final List<String> targetNicks;
    private final Map<String, Object> extension;

    public ChatRoomNotificationAttachment(NotificationType type, String operator, List<String> targets,
                                          List<String> targetNicks, Map<String, Object> extension) {
        super(type);
        this.operator = operator;
        this.targets = targets;
        this.targetNicks = targetNicks;
        this.extension = extension;
    }

    public String getOperator() {
        return operator;
    }

    public List<String> getTargets() {
        return targets;
    }

    public List<String> getTargetNicks() {
        return targetNicks;
    }

    /** The notify extension given by the member whose action caused the notification. */
    public Map<String, Object> getExtension() {
        return extension;
    }
}
