/*
 * Replacement for the NetEase IM UIKit's ChatRoomSessionCustomization (the UIKit is a source
 * module that no registry serves): the actions that chat-room input bars offer. The hall input
 * bar of this replacement sends text only (its actions need one peer), so they are kept but not
 * shown.
 */
package com.netease.nim.uikit.api.model.chatroom;

import com.netease.nim.uikit.business.session.actions.BaseAction;

import java.io.Serializable;
import java.util.ArrayList;

public class ChatRoomSessionCustomization implements Serializable {

    public ArrayList<BaseAction> actions;
}
