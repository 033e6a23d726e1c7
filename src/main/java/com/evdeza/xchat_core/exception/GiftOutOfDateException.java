/*
 * Signals a server report that the chosen gift has expired, with fixed text.
 */
package com.evdeza.xchat_core.exception;

/**
 * 服务器返回礼物已下架/过期（code 8000），礼物列表需要重新拉取。
 */
public class GiftOutOfDateException extends Exception {

    public GiftOutOfDateException() {
        super("该礼物已过期，请重新选择");
    }
}
