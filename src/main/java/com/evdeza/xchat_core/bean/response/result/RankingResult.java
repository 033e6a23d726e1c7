package com.evdeza.xchat_core.bean.response.result;

import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.home.bean.RankingInfo;

/**
 * 首页榜单
 */
public class RankingResult extends ServiceResult<RankingInfo> {
}
