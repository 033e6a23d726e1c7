/*
 * Replacement for the NetEase IM UIKit's RecentContactsCallback (the UIKit is a source module that
 * no registry serves): what a recent-contacts list asks its host — events, and the digest text of
 * tip and attachment messages.
 */
package com.netease.nim.uikit.business.recent;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.RecentContact;

public interface RecentContactsCallback {

    void onRecentContactsLoaded();

    void onUnreadCountChange(int unreadCount);

    void onItemClick(RecentContact recent);

    /** Digest of a tip message; null leaves the list's own. */
    String getDigestOfTipMsg(RecentContact recent);

    /** Digest of a message with this attachment; null leaves the list's own. */
    String getDigestOfAttachment(RecentContact recent, MsgAttachment attachment);
}
