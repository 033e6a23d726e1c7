/*
 * Display-ready row for one bill entry: data holds the amount as a double, date is already text,
 * and Lombok generates all accessors.
 */
package com.evdeza.xchat_core.family.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * 家族账单列表里的一条交易（由 MonthlyRecord.RecordItem 转成）：头像、标题、金额 data、日期文字、
 * 来源说明 desc 和货币名。
 */
@Data
public class TransactionRecordInfo implements Serializable {

    private String avatar;
    private String title;
    private double data;
    private String date;
    private String desc;
    private String moneyName;
    private int type;
    private long uid;
}
