/*
 * Replacement for the NetEase IM UIKit's SessionCustomization (the UIKit is a source module that
 * no registry serves): how a P2P chat screen is customised — the actions of its input bar and the
 * buttons of its toolbar. It travels to the chat screen as a Serializable intent extra.
 */
package com.netease.nim.uikit.api.model.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.netease.nim.uikit.business.session.actions.BaseAction;

import java.io.Serializable;
import java.util.ArrayList;

public class SessionCustomization implements Serializable {

    /** Actions shown behind the input bar's "+" button, in this order. */
    public ArrayList<BaseAction> actions;

    /** Asks for a sticker button; this replacement has no sticker panel, so it is kept unused. */
    public boolean withSticker;

    /** Toolbar buttons, placed right to left of the title. */
    public ArrayList<OptionsButton> buttons;

    /**
     * Hook for results of activities that this customization's buttons started; the chat screen
     * calls it on every result. This base handles none.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public abstract static class OptionsButton implements Serializable {

        public int iconId;

        /** sessionId is the peer's IM account, uid its app uid. */
        public abstract void onClick(Context context, View view, String sessionId, String uid);
    }
}
