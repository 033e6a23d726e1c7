/*
 * Carries a local check failure as an exception whose message is the only payload.
 */
package com.evdeza.xchat_core.exception;

/**
 * 本地检查不通过时交给 Rx 链的错误，message 就是原因（可能是一段说明文字，也可能是错误码文本，例如 "50012"）。
 */
public class ErrorThrowable extends Exception {

    public ErrorThrowable(String message) {
        super(message);
    }
}
