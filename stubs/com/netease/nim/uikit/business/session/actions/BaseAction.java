/*
 * Replacement for the NetEase IM UIKit's BaseAction (the UIKit is a source module that no registry
 * serves; this fork adds getImAccount and makes getAccount the peer's app uid): one button behind
 * the chat input bar's "+" (icon and title), run in the chat given by setContainer.
 */
package com.netease.nim.uikit.business.session.actions;

import android.app.Activity;
import android.content.Intent;

import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.Serializable;

public abstract class BaseAction implements Serializable {

    private final int iconResId;
    private final int titleId;
    private transient Container container;
    /** Position of this action in its bar, which makeRequestCode puts into request codes. */
    private transient int index;

    protected BaseAction(int iconResId, int titleId) {
        this.iconResId = iconResId;
        this.titleId = titleId;
    }

    public abstract void onClick();

    /**
     * Result of an activity this action started with a request code from makeRequestCode;
     * requestCode is the action's own code again.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getTitleId() {
        return titleId;
    }

    public Activity getActivity() {
        return container.activity;
    }

    /** The peer's IM account. */
    public String getImAccount() {
        return container.account;
    }

    /** The peer's app uid, 0 when the chat was opened without one. */
    public long getAccount() {
        try {
            return Long.parseLong(container.uid);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public SessionTypeEnum getSessionType() {
        return container.sessionType;
    }

    public void sendMessage(IMMessage message) {
        container.proxy.sendMessage(message);
    }

    public void setContainer(Container container) {
        this.container = container;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * A request code for startActivityForResult that the chat routes back to this action: the
     * action's position in the high byte, its own code (0..255) in the low one.
     */
    protected int makeRequestCode(int requestCode) {
        if ((requestCode & ~0xff) != 0) {
            throw new IllegalArgumentException("Can only use lower 8 bits for requestCode");
        }
        return ((index + 1) << 8) + requestCode;
    }
}
