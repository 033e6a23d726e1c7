/*
 * Replacement for the NetEase IM UIKit's NimUIKitImpl (the UIKit is a source module that no
 * registry serves): the UIKit's process-wide state behind NimUIKit — context, account, options,
 * session customizations, listeners and the message view holders registered by the app.
 */
package com.netease.nim.uikit.impl;

import android.content.Context;

import com.netease.nim.uikit.api.UIKitOptions;
import com.netease.nim.uikit.api.model.chatroom.ChatRoomSessionCustomization;
import com.netease.nim.uikit.api.model.contact.ContactEventListener;
import com.netease.nim.uikit.api.model.main.OnlineStateContentProvider;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.api.model.session.SessionEventListener;
import com.netease.nim.uikit.business.chatroom.viewholder.ChatRoomMsgViewHolderBase;
import com.netease.nim.uikit.business.chatroom.viewholder.ChatRoomMsgViewHolderFactory;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderFactory;
import com.netease.nim.uikit.common.media.ImageLoaderKit;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public final class NimUIKitImpl {

    /** Customization of P2P chats; travels to each chat screen as an intent extra. */
    public static SessionCustomization commonP2PSessionCustomization;

    public static ChatRoomSessionCustomization commonChatRoomSessionCustomization;

    private static String account;
    private static UIKitOptions options = new UIKitOptions();
    private static SessionEventListener sessionListener;
    private static ContactEventListener contactEventListener;
    private static OnlineStateContentProvider onlineStateContentProvider;
    private static ImageLoaderKit imageLoaderKit;

    private NimUIKitImpl() {
    }

    public static void init(Context appContext) {
        Context context = appContext.getApplicationContext();
        ScreenUtil.init(context);
        imageLoaderKit = new ImageLoaderKit(context);
    }

    public static void setAccount(String newAccount) {
        account = newAccount;
    }

    public static String getAccount() {
        return account;
    }

    public static UIKitOptions getOptions() {
        return options;
    }

    public static ImageLoaderKit getImageLoaderKit() {
        return imageLoaderKit;
    }

    public static void registerMsgItemViewHolder(Class<? extends MsgAttachment> attach,
                                                 Class<? extends MsgViewHolderBase> viewHolder) {
        MsgViewHolderFactory.register(attach, viewHolder);
    }

    public static void registerTipMsgViewHolder(Class<? extends MsgViewHolderBase> viewHolder) {
        MsgViewHolderFactory.registerTipMsgViewHolder(viewHolder);
    }

    public static void registerChatRoomMsgItemViewHolder(Class<? extends MsgAttachment> attach,
                                                         Class<? extends ChatRoomMsgViewHolderBase> viewHolder) {
        ChatRoomMsgViewHolderFactory.register(attach, viewHolder);
    }

    public static void setCommonP2PSessionCustomization(SessionCustomization customization) {
        commonP2PSessionCustomization = customization;
    }

    public static void setCommonChatRoomSessionCustomization(ChatRoomSessionCustomization customization) {
        commonChatRoomSessionCustomization = customization;
    }

    public static void setSessionListener(SessionEventListener listener) {
        sessionListener = listener;
    }

    public static SessionEventListener getSessionListener() {
        return sessionListener;
    }

    public static void setContactEventListener(ContactEventListener listener) {
        contactEventListener = listener;
    }

    public static ContactEventListener getContactEventListener() {
        return contactEventListener;
    }

    public static void setOnlineStateContentProvider(OnlineStateContentProvider provider) {
        onlineStateContentProvider = provider;
    }

    public static OnlineStateContentProvider getOnlineStateContentProvider() {
        return onlineStateContentProvider;
    }

    /** Online state is shown only when a provider of its text is set. */
    public static boolean enableOnlineState() {
        return onlineStateContentProvider != null;
    }
}
