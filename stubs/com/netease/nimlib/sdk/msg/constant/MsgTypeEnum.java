/* Stand-in for the NetEase IM SDK's MsgTypeEnum: kinds of message. */
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    text, image, audio, tip, notification, custom
}
