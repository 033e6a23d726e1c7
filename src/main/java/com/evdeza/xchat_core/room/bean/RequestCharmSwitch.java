/*
 * Result of toggling the room charm switch, sent back by the server.
 */
package com.evdeza.xchat_core.room.bean;

import java.io.Serializable;

/**
 * 切换房间魅力值开关的结果：switchState 为切换后的状态（1 开，0 关），message 为给用户的提示。
 */
public class RequestCharmSwitch implements Serializable {

    public int switchState;
    public String message;

    /**
     * 开关现在是否是开着的
     */
    public boolean openSuccess() {
        // Any value other than 1, including an unset 0, counts as closed.
        return switchState == 1;
    }
}
