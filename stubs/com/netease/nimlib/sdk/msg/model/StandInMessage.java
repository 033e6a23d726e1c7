/*
 * Stand-in for the NetEase IM SDK's message implementation (not a class of the real SDK): the
 * fields behind IMMessage, shared by P2P messages and ChatRoomMessage.
 */
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.NimStandIn;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

/**
 * Receiving is imitated in-process rather than by a server. copyForReceiver fills a separate
 * object with the same uuid, direction In and status success, a fresh copy of the remote-extension
 * map, no local extension, and the sender's config object shared rather than copied. Its
 * attachment goes through NimStandIn.transmit. For P2P messages, receivedCopy sets the copy's
 * session to the sender's account.
 */
public class StandInMessage implements IMMessage {
    protected String uuid = UUID.randomUUID().toString();
    protected String sessionId;
    protected SessionTypeEnum sessionType;
    protected MsgTypeEnum msgType;
    protected String content;
    protected String fromAccount;
    protected String fromNick;
    protected long time = System.currentTimeMillis();
    protected MsgDirectionEnum direct = MsgDirectionEnum.Out;
    protected MsgStatusEnum status = MsgStatusEnum.sending;
    protected AttachStatusEnum attachStatus = AttachStatusEnum.def;
    protected MsgAttachment attachment;
    protected Map<String, Object> remoteExtension;
    protected Map<String, Object> localExtension;
    protected CustomMessageConfig config;

    /** A new outgoing message of the logged-in account. */
    public StandInMessage() {
        this.fromAccount = NimStandIn.account();
    }

    /** A new outgoing message of the logged-in account. */
    public StandInMessage(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum msgType) {
        this();
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.msgType = msgType;
    }

    /**
     * Fills target as the receiver's copy of this message: incoming, sent, its custom attachment
     * passed through JSON and the app's parser.
     */
    protected <M extends StandInMessage> M copyForReceiver(M target) {
        target.uuid = uuid;
        target.sessionId = sessionId;
        target.sessionType = sessionType;
        target.msgType = msgType;
        target.content = content;
        target.fromAccount = fromAccount;
        target.fromNick = fromNick;
        target.time = time;
        target.direct = MsgDirectionEnum.In;
        target.status = MsgStatusEnum.success;
        target.attachStatus = attachment == null ? AttachStatusEnum.def : AttachStatusEnum.transferred;
        target.attachment = NimStandIn.transmit(msgType, attachment);
        target.remoteExtension = remoteExtension == null ? null : new HashMap<>(remoteExtension);
        target.config = config;
        return target;
    }

    /** The receiver's copy of this P2P message. */
    public StandInMessage receivedCopy() {
        StandInMessage copy = copyForReceiver(new StandInMessage());
        copy.sessionId = fromAccount; // the receiver's P2P session is the sender's account
        return copy;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String getFromAccount() {
        return fromAccount;
    }

    /** The sender; a message given another member's account is sent as that member. */
    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    @Override
    public String getFromNick() {
        return fromNick;
    }

    public void setFromNick(String fromNick) {
        this.fromNick = fromNick;
    }

    @Override
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public MsgDirectionEnum getDirect() {
        return direct;
    }

    @Override
    public MsgStatusEnum getStatus() {
        return status;
    }

    public void setStatus(MsgStatusEnum status) {
        this.status = status;
    }

    @Override
    public AttachStatusEnum getAttachStatus() {
        return attachStatus;
    }

    @Override
    public MsgAttachment getAttachment() {
        return attachment;
    }

    public void setAttachment(MsgAttachment attachment) {
        this.attachment = attachment;
    }

    @Override
    public Map<String, Object> getRemoteExtension() {
        return remoteExtension;
    }

    @Override
    public void setRemoteExtension(Map<String, Object> remoteExtension) {
        this.remoteExtension = remoteExtension;
    }

    @Override
    public Map<String, Object> getLocalExtension() {
        return localExtension;
    }

    @Override
    public void setLocalExtension(Map<String, Object> localExtension) {
        this.localExtension = localExtension;
    }

    public CustomMessageConfig getConfig() {
        return config;
    }

    public void setConfig(CustomMessageConfig config) {
        this.config = config;
    }

    @Override
    public boolean isTheSame(IMMessage message) {
        return message != null && Objects.equals(uuid, message.getUuid());
    }
}
