package com.evdeza.xchat_core;

/**
 * 公共常量
 */
public class Constants {

    /**
     * 本地目录，相对于 BasicConfig 的根目录
     */
    public static final String LOG_DIR = "logs";
    public static final String CONFIG_DIR = "config";
    public static final String VOICE_DIR = "voice";
    public static final String CACHE_DIR = "cache";

    /**
     * 官方小秘书的账号（uid，IM 账号是它的十进制文本）
     */
    public static final long SERVER_SECRETARY_ID = 90000000L;

    /**
     * 情感状态，下标就是 UserInfo 里保存的 emotion 值
     */
    public static final String[] emotions = {"保密", "单身", "恋爱中", "已婚"};

    private Constants() {
    }
}
