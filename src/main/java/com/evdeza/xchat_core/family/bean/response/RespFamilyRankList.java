/*
 * Lombok wrapper for one page of ranked families; familys stays null if the JSON omits it.
 */
package com.evdeza.xchat_core.family.bean.response;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * family/charm/rank 的返回：一页家族榜单。
 */
@Data
public class RespFamilyRankList implements Serializable {

    private List<RankingFamilyInfo> familys;
}
