/*
 * Signals insufficient balance, using a fixed Chinese message.
 */
package com.evdeza.xchat_core.exception;

/**
 * 服务器返回余额不足（code 2103），调用方据此弹出充值提示。
 */
public class NeedRechargeException extends Exception {

    public NeedRechargeException() {
        super("余额不足，请充值");
    }
}
