/*
 * Static facade whose four methods each pass the tag, the message and any throwable unchanged to
 * Logger2. The private constructor keeps the class from being instantiated.
 */
package com.evdeza.xchat_core.utils;

import com.evdeza.xchat_framework.util.util.log.Logger2;

/**
 * xchat_core 里的日志入口，写到框架日志（{@link Logger2}）。
 */
public class Logger {

    private Logger() {
    }

    public static void debug(String tag, String msg) {
        Logger2.debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        Logger2.info(tag, msg);
    }

    public static void error(String tag, String msg) {
        Logger2.error(tag, msg);
    }

    /**
     * Overload that also forwards the throwable, so the stack trace reaches the framework log.
     */
    public static void error(String tag, String msg, Throwable throwable) {
        Logger2.error(tag, msg, throwable);
    }
}
