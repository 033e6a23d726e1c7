/*
 * Replacement for the NetEase IM UIKit's MsgViewHolderFactory (the UIKit is a source module that
 * no registry serves): which view holder shows a P2P message — the one the app registered for its
 * attachment class (or a superclass of it), the registered tip holder for tips, the picture holder
 * for images, else the UIKit's default text holder.
 */
package com.netease.nim.uikit.business.session.viewholder;

import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.Map;

public class MsgViewHolderFactory {

    private static final Map<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>> viewHolders =
            new HashMap<>();
    private static Class<? extends MsgViewHolderBase> tipMsgViewHolder;

    private MsgViewHolderFactory() {
    }

    public static void register(Class<? extends MsgAttachment> attach, Class<? extends MsgViewHolderBase> viewHolder) {
        viewHolders.put(attach, viewHolder);
    }

    public static void registerTipMsgViewHolder(Class<? extends MsgViewHolderBase> viewHolder) {
        tipMsgViewHolder = viewHolder;
    }

    public static Class<? extends MsgViewHolderBase> getViewHolderByType(IMMessage message) {
        if (message.getMsgType() == MsgTypeEnum.tip && tipMsgViewHolder != null) {
            return tipMsgViewHolder;
        }
        Class<? extends MsgViewHolderBase> registered = findRegistered(viewHolders, message.getAttachment());
        if (registered != null) {
            return registered;
        }
        if (message.getAttachment() instanceof ImageAttachment) {
            return MsgViewHolderPicture.class;
        }
        return MsgViewHolderDefault.class;
    }

    /** The holder registered for the attachment's class or its nearest registered superclass. */
    public static <H> H findRegistered(Map<Class<? extends MsgAttachment>, H> registry, MsgAttachment attachment) {
        if (attachment == null) {
            return null;
        }
        for (Class<?> type = attachment.getClass(); type != null; type = type.getSuperclass()) {
            H holder = registry.get(type);
            if (holder != null) {
                return holder;
            }
        }
        return null;
    }
}
