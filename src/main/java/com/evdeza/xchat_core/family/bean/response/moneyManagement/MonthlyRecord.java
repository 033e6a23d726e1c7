/*
 * One month of bills: income and cost are the month's totals as doubles, and list holds the
 * RecordItem entries that later become bill rows.
 */
package com.evdeza.xchat_core.family.bean.response.moneyManagement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * 家族账单里一个月的记录：month 为这个月的时间戳（毫秒，同一个月的值相同），收入、支出、货币名和每条交易。
 */
@Data
public class MonthlyRecord implements Serializable {

    private long month;
    private double income;
    private double cost;
    private String moneyName;
    /**
     * Starts empty, so a missing key still iterates safely; an explicit JSON null would replace it
     * with null.
     */
    private List<RecordItem> list = new ArrayList<>();

    /**
     * 一条交易：time 为毫秒时间戳，source 为来源说明。
     */
    @Data
    public static class RecordItem implements Serializable {
        private long uid;
        private String avatar;
        private String title;
        private double amount;
        private long time;
        private String source;
        private int type;
    }
}
