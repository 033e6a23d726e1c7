/*
 * Replacement for the NetEase IM UIKit's ContactEventListener (the UIKit is a source module that
 * no registry serves): taps on a contact, set through NimUIKit.setContactEventListener. This
 * replacement has no contact list of its own, so nothing calls it yet.
 */
package com.netease.nim.uikit.api.model.contact;

import android.content.Context;

public interface ContactEventListener {

    void onItemClick(Context context, String account);
}
