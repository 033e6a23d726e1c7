/*
 * A single double total with Lombok accessors; a missing key leaves it at 0.0.
 */
package com.evdeza.xchat_core.family.bean.response.moneyManagement;

import java.io.Serializable;

import lombok.Data;

/**
 * family/money/summary 的返回：家族资金总额。
 */
@Data
public class FamilyMoneyManagementInfo implements Serializable {

    private double totalAmount;
}
