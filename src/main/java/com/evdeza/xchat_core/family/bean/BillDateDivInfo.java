/*
 * Holds one month's divider row in a bill list; Lombok's @Data generates the accessors, equals,
 * hashCode and toString.
 */
package com.evdeza.xchat_core.family.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * 家族账单列表里一个月的分隔行：月份文字，这个月的收入和支出。
 */
@Data
public class BillDateDivInfo implements Serializable {

    private String moneyName;
    private String date;
    private double income;
    private double expend;
}
