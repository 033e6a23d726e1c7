/*
 * Replacement for the NetEase IM UIKit's ChatRoomMsgViewHolderBase (the UIKit is a source module
 * that no registry serves; this fork adds leftBackgroundHomeHall and the hall flag of
 * getMsgAdapter): one row of a chat-room (hall) message list. Rows show the sender's nick and
 * avatar — from the app's user cache by the sender's app uid (the hall loads it before showing
 * messages), else from the room's message extension — and no bubble of their own: content views
 * that want one set it (leftBackground / leftBackgroundHomeHall / rightBackground). An avatar tap
 * tells the session listener the sender's account, app uid and the touch point.
 */
package com.netease.nim.uikit.business.chatroom.viewholder;

import android.text.TextUtils;

import com.evdeza.xchat_core.manager.UserInfoCacheManager;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_core.utils.EvnImUIdParseUtil;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.model.session.SessionEventListener;
import com.netease.nim.uikit.business.chatroom.module.ChatRoomMsgAdapter;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;

public abstract class ChatRoomMsgViewHolderBase extends MsgViewHolderBase {

    public ChatRoomMsgViewHolderBase(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    public ChatRoomMsgAdapter getMsgAdapter() {
        return (ChatRoomMsgAdapter) adapter;
    }

    /** Bubble of a received message in the home tab's hall (dark page). */
    protected int leftBackgroundHomeHall() {
        return R.drawable.nim_message_item_left_home_hall;
    }

    @Override
    protected boolean isShowBubble() {
        return false;
    }

    @Override
    protected boolean isShowNick() {
        return true;
    }

    @Override
    protected String getNick() {
        UserInfo user = senderInfo();
        if (user != null && !TextUtils.isEmpty(user.getNick())) {
            return user.getNick();
        }
        ChatRoomMessageExtension extension = extension();
        if (extension != null && !TextUtils.isEmpty(extension.getSenderNick())) {
            return extension.getSenderNick();
        }
        return super.getNick();
    }

    @Override
    protected String getAvatarUrl() {
        UserInfo user = senderInfo();
        if (user != null && !TextUtils.isEmpty(user.getAvatar())) {
            return user.getAvatar();
        }
        ChatRoomMessageExtension extension = extension();
        if (extension != null && !TextUtils.isEmpty(extension.getSenderAvatar())) {
            return extension.getSenderAvatar();
        }
        return super.getAvatarUrl();
    }

    @Override
    protected void onAvatarClicked(float x, float y) {
        SessionEventListener listener = NimUIKitImpl.getSessionListener();
        if (listener != null) {
            listener.onAvatarClicked(context, message.getFromAccount(),
                    EvnImUIdParseUtil.getMessageMyPlatefromUidToLong(message), x, y);
        }
    }

    private UserInfo senderInfo() {
        long uid = EvnImUIdParseUtil.getMessageMyPlatefromUidToLong(message);
        return uid > 0 ? UserInfoCacheManager.getInstance().getHttpCacheUserInfo(String.valueOf(uid)) : null;
    }

    private ChatRoomMessageExtension extension() {
        return message instanceof ChatRoomMessage ? ((ChatRoomMessage) message).getChatRoomMessageExtension() : null;
    }
}
