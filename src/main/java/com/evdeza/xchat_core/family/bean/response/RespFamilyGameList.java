/*
 * Lombok wrapper for the game list; Gson leaves games null when the key is absent, so check before
 * iterating.
 */
package com.evdeza.xchat_core.family.bean.response;

import com.evdeza.xchat_core.family.bean.FamilyGameInfo;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * family/game/list 的返回
 */
@Data
public class RespFamilyGameList implements Serializable {

    private List<FamilyGameInfo> games;
}
