package com.evdeza.xchat_core.bean.response.result;

import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.home.bean.TabInfo;

import java.util.List;

/**
 * room/tag/top 的返回：首页分组标签
 */
public class TabResult extends ServiceResult<List<TabInfo>> {
}
