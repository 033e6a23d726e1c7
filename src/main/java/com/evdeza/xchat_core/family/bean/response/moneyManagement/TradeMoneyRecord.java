/*
 * Holds the month groups in recordMonVos, which starts empty, so a response without that key gives
 * an empty list rather than null.
 */
package com.evdeza.xchat_core.family.bean.response.moneyManagement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * family/member/money/record 等账单接口的返回：按月分组的交易记录。
 */
@Data
public class TradeMoneyRecord implements Serializable {

    private List<MonthlyRecord> recordMonVos = new ArrayList<>();
}
