/*
 * Lombok wrapper around one page of FamilyMemberInfo; members is null, not empty, when the JSON
 * lacks the key, so callers must check it.
 */
package com.evdeza.xchat_core.family.bean.response.memberList;

import com.evdeza.xchat_core.family.bean.FamilyMemberInfo;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * family/allFamilymembers、family/familymember、family/disJoin 的返回：一页家族成员。
 */
@Data
public class RespFamilymember implements Serializable {

    private List<FamilyMemberInfo> members;
}
