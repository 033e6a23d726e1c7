/*
 * Lombok @Data holder for one family; familyId is a String, so a user with no family shows as null
 * or empty, and familyMoney is a double, so sums carry floating-point rounding.
 */
package com.evdeza.xchat_core.family.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * 一个家族（family/detail、family/userFamily、family/familyInfo、family/modify 的返回）。
 * familyId 为空表示用户没有家族；enterStatus 1 表示当前用户已是成员；verifyType 1 加入需要审核，0 不需要；
 * moneyName 为家族货币的名字，familyMoney 为家族资金。
 */
@Data
public class FamilyInfo implements Serializable {

    private String familyId;
    private String familyName;
    private String familyIcon;
    private int verifyType;
    private int enterStatus;
    private String moneyName;
    private double familyMoney;
}
