package com.evdeza.xchat_core.utils.net;

/**
 * 服务器返回余额不足（code 2103）时 {@link RxHelper#singleMainResult} 交给下游的错误。
 */
public class BalanceNotEnoughExeption extends Exception {

    public BalanceNotEnoughExeption(String message) {
        super(message);
    }
}
