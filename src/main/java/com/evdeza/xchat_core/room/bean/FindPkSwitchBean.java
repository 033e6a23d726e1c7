/*
 * Describes a schedule window with start, end and server-now times, a duration string and a state
 * code. Its methods turn these into remaining seconds, formatted times and state checks. Two
 * setters move the state between 0 and 1.
 */
package com.evdeza.xchat_core.room.bean;

import android.text.TextUtils;

import com.evdeza.papa.utils.TimeFormatUtil;

/**
 * <p> 找人pk 开关信息 </p>
 *
 */
public class FindPkSwitchBean {

    /**
     * 开关起始时间
     */
    public long start;
    /**
     * 开关结束时间
     */
    public long end;
    /**
     * 开关可持续时间
     */
    public String num;

    /**
     * 服务器当前时间
     */
    public long now;

    /**
     * 状态：
     * 0 无预约
     * 1 已预约 没开始
     * 2 开始
     * 3 已结束
     */
    public int states;


    /**
     * Falls back to "0" when num is null or empty.
     */
    public String contunieTime() {
        if (TextUtils.isEmpty(num)) {
            return "0";
        }
        return num;
    }

    public int getTime() {
        //结束时间减去当前时间
        long l = end - now;
        // Integer division by 1000 drops the remainder, so a gap of 65,500 gives 65. A gap of zero
        // or less gives 0.
        return l > 0 ? (int) (l / 1000) : 0;
    }

    public int willStartTime() {
        //开始时间减去当前时间
        long l = start - now;
        // Same clamping as getTime, measured from now to start.
        return l > 0 ? (int) (l / 1000) : 0;
    }

    public String showStartTime() {
        return TimeFormatUtil.formatTime(start);
    }

    public String showEndTime() {
        return TimeFormatUtil.formatTime(end);
    }

    public boolean isNoAppointment() {
        return states == 0;
    }

    public boolean appointmentNoStar() {
        return states == 1;
    }

    public boolean appointmentStaring() {
        return states == 2;
    }

    public boolean appointmentEnd(){
        return states ==3;
    }

    public void setAppointmentSuccess() {
        this.states = 1;
    }

    public void setAppointmentCancel() {
        this.states = 0;
    }


}
