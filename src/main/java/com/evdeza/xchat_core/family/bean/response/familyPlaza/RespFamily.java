/*
 * Lombok wrapper around one page of FamilyInfo objects; familys is null, not empty, when the key
 * is absent.
 */
package com.evdeza.xchat_core.family.bean.response.familyPlaza;

import com.evdeza.xchat_core.family.bean.FamilyInfo;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * family/list、family/family/search 的返回：一页家族。
 */
@Data
public class RespFamily implements Serializable {

    private List<FamilyInfo> familys;
}
