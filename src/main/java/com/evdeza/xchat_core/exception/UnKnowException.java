/*
 * Signals an unhandled server error code, using a fixed generic message.
 */
package com.evdeza.xchat_core.exception;

/**
 * 服务器返回了调用方没有单独处理的错误码。
 */
public class UnKnowException extends Exception {

    public UnKnowException() {
        super("操作失败，请稍后再试");
    }
}
