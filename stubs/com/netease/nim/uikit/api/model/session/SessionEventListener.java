/*
 * Replacement for the NetEase IM UIKit's SessionEventListener (the UIKit is a source module that
 * no registry serves; this fork adds the chat-room avatar click with the app uid and the touch
 * point): taps on message avatars, set through NimUIKit.setSessionListener.
 */
package com.netease.nim.uikit.api.model.session;

import android.content.Context;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface SessionEventListener {

    /** Avatar of a P2P message. */
    void onAvatarClicked(Context context, IMMessage message);

    /**
     * Avatar of a chat-room message: targetId is the sender's IM account, userId the sender's app
     * uid, x and y the touch point on the screen.
     */
    void onAvatarClicked(Context context, String targetId, long userId, float x, float y);

    void onAvatarLongClicked(Context context, IMMessage message);
}
