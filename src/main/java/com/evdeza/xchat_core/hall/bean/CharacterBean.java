/*
 * Holds a user's chat status and mute details. Its helpers test the status code and turn mute
 * times into display values.
 */
package com.evdeza.xchat_core.hall.bean;

public class CharacterBean {

    public long forbiddenEndTime;
    //2 禁言
    public int status; // 用户状态(0.正常，1.封禁，2.禁发言，3.需要验证. 4.替换敏感词)

    public int sendStatus; //发送信息状态
    public String replace;

    public int sensitiveSecond; //敏感词禁言时长

    public boolean isNormalWords() {
        return status == 0;
    }

    public boolean isReplacewords() {
        return status == 4;
    }

    public boolean isNoSendNoForbidden() {
        return status == 2 && sendStatus == 2;
    }

    /**
     * Whole minutes, rounded down with a floor of 1: sensitiveSecond 150 gives 2, and 30 gives 1.
     */
    public String characterNoSpeakTime() {

        int sensitiveSeconds = sensitiveSecond / 60;

        if (sensitiveSeconds <= 0) sensitiveSeconds = 1;
        return sensitiveSeconds + "分钟";
    }

    public int getForbiddenTime() {
        // forbiddenEndTime is in epoch seconds; the result is the seconds left, or 10 once the end
        // has passed.
        long time = forbiddenEndTime - System.currentTimeMillis() / 1000;
        if (time <= 0) time = 10;
        return (int) time;
    }


}
