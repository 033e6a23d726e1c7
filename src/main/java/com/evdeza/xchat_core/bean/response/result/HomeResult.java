package com.evdeza.xchat_core.bean.response.result;

import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.home.bean.HotInfo;

/**
 * home/v2/hotindex 的返回：热门页数据
 */
public class HomeResult extends ServiceResult<HotInfo> {
}
