/* Stand-in for the NetEase IM SDK's SessionTypeEnum: a one-to-one (P2P) session or a chat room. */
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    P2P, ChatRoom
}
