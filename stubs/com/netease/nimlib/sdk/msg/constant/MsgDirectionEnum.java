/* Stand-in for the NetEase IM SDK's MsgDirectionEnum: a message this client sent (Out) or received (In). */
package com.netease.nimlib.sdk.msg.constant;

public enum MsgDirectionEnum {
    Out, In
}
