/*
 * Replacement for the NetEase IM UIKit's OnlineStateContentProvider (the UIKit is a source module
 * that no registry serves): the text telling whether an account is online. Online state is shown
 * only when one is set (NimUIKitImpl.setOnlineStateContentProvider).
 */
package com.netease.nim.uikit.api.model.main;

public interface OnlineStateContentProvider {

    /** e.g. "在线" or "离线", shown under a chat's title. */
    String getDetailDisplay(String account);
}
