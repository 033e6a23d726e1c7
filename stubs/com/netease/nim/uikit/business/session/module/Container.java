/*
 * Replacement for the NetEase IM UIKit's Container (the UIKit is a source module that no registry
 * serves): what the input bar's actions need from the chat they act in — its activity, the peer
 * and a way to send.
 */
package com.netease.nim.uikit.business.session.module;

import android.app.Activity;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class Container {

    public final Activity activity;
    /** The peer's IM account. */
    public final String account;
    /** The peer's app uid, as text (may be null). */
    public final String uid;
    public final SessionTypeEnum sessionType;
    public final ModuleProxy proxy;

    public Container(Activity activity, String account, String uid, SessionTypeEnum sessionType, ModuleProxy proxy) {
        this.activity = activity;
        this.account = account;
        this.uid = uid;
        this.sessionType = sessionType;
        this.proxy = proxy;
    }

    public interface ModuleProxy {

        /** Sends the message in the chat and shows it; false when it could not be sent. */
        boolean sendMessage(IMMessage message);
    }
}
