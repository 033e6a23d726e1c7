/*
 * Serializable model of one decoration item: a car when classify is 1, head wear when it is 2. It
 * carries sale, price and ownership data. days and original use -1 for permanent, and their
 * getters return display text instead of the number. isInUse compares the user's current item id
 * with this id and is false for any item marked isSend.
 */
package com.evdeza.xchat_core.market.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Decoration implements Serializable {

    public int classify;

    public String desc;

    public long id;

    public String bgUrl;

    public String expireUrl;

    public String name;

    private int days;

    public int goldNum;

    @SerializedName("isSell")
    public boolean isShowOnly;

    public boolean isSend;

    private int status;

    public String timerShowTime = "";

    public Ornament ornamentsRecord;

    public long current;

    public long systemTime;

    public String tagUrl;

    public String svgaUrl;

    public int platformValue;

    private int original;

    public boolean isPermanent() {
        return days == -1;
    }

    public boolean isInUse() {
        return (!isSend) && (current == id) ? true : false;
    }

    public boolean isOffShelf() {
        return status == 1 ? true : false;
    }

    public boolean isCar() {
        return classify == 1;
    }

    public boolean isHeadWear() {
        return classify == 2;
    }

    public String getDays() {
        // For example, 7 becomes "7天" and -1 becomes "永久".
        return (days == -1 ? "永久" : days + "天");
    }

    public void setDays(int days) {
        this.days = days;
    }

    public String getOriginal(){
        return (original == -1 ? "永久" : original+"天");
    }

    public void setOriginal(int original){
        this.original = original;
    }
}
