package com.evdeza.papa.utils;

import com.orhanobut.logger.Logger;

/**
 * 日志统一管理类
 */
public class LogUtils {

    /**
     * 打印Log
     *
     * @param contents Log内容
     */
    public static void log(Object contents) {
        Logger.d(contents);
    }

    /**
     * 打印格式化Log文本
     *
     * @param format 格式化字符串
     * @param args   Log文本内容
     */
    public static void logFormat(String format, Object... args) {
        Logger.e(format, args);
    }

    /**
     * 打印异常信息
     *
     * @param throwable 异常
     */
    public static void logThrowable(Throwable throwable) {
        if (throwable == null) {
            return;
        }
        throwable.printStackTrace();
    }
}
