package com.evdeza.xchat_core.bean.response.result;

import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.home.bean.HomeRoom;

import java.util.List;

/**
 * 按标签分页拉取的房间列表
 */
public class HomeTabResult extends ServiceResult<List<HomeRoom>> {
}
