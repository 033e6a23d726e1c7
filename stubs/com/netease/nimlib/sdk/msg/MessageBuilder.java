/*
 * Stand-in for the NetEase IM SDK's MessageBuilder: makes outgoing P2P messages of the logged-in account, and the
 * empty message that anchors a history query.
 */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.StandInMessage;

import java.io.File;

public final class MessageBuilder {
    private MessageBuilder() {
    }

    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        StandInMessage message = new StandInMessage(sessionId, sessionType, MsgTypeEnum.text);
        message.setContent(text);
        return message;
    }

    public static IMMessage createImageMessage(String sessionId, SessionTypeEnum sessionType, File file,
                                               String displayName) {
        StandInMessage message = new StandInMessage(sessionId, sessionType, MsgTypeEnum.image);
        // Only the file's path and the display name go into the attachment, while the SDK's
        // builder also reads the image file for its size, width and height.
        message.setAttachment(new ImageAttachment(file.getPath(), displayName));
        return message;
    }

    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType, String content,
                                                MsgAttachment attachment, CustomMessageConfig config) {
        StandInMessage message = new StandInMessage(sessionId, sessionType, MsgTypeEnum.custom);
        message.setContent(content);
        message.setAttachment(attachment);
        message.setConfig(config);
        return message;
    }

    /** An anchor for MsgService.queryMessageListEx: no content, at the given time (0: the latest). */
    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum sessionType, long time) {
        StandInMessage message = new StandInMessage(sessionId, sessionType, null);
        message.setTime(time);
        return message;
    }
}
