/*
 * Holds only the member's numeric uid; Lombok supplies the getter, setter, equals and hashCode.
 */
package com.evdeza.xchat_core.family.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * 家族成员列表（family/allFamilymembers、family/familymember 的 members）的一个人。
 */
@Data
public class FamilyMemberInfo implements Serializable {

    private long uid;
}
