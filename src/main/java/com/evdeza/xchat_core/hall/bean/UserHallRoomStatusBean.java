/*
 * Holds a user's hall room status, with checks for the banned and verification codes and helpers
 * that turn mute times into display values.
 */
package com.evdeza.xchat_core.hall.bean;

public class UserHallRoomStatusBean {

    //禁言
    public long forbiddenEndTime;
    public int status; // 用户状态(0.正常，1.封禁，2.禁发言，3.需要验证)
    public int sensitiveSecond; //敏感词禁言时长

    public boolean isForbidden() {
        return status == 1;
    }

    public boolean isCheckWords() {
        return status == 3;
    }

    public int getForbiddenEndTime() {

        // Seconds left until forbiddenEndTime, in epoch seconds; the result is 5 once that time
        // has passed.
        long time = forbiddenEndTime - System.currentTimeMillis() / 1000;
        if (time <= 0) time = 5;
        return (int) time;
    }

    public String sensitiveTpisStr() {
        int sensitiveSeconds = sensitiveSecond / 60;

        if (sensitiveSeconds <= 0) sensitiveSeconds = 1;
        return sensitiveSeconds + "分钟后可再次发言~";
    }
}
