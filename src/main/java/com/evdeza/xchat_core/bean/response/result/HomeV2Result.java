package com.evdeza.xchat_core.bean.response.result;

import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.home.bean.HomeRoom;

import java.util.List;

/**
 * home/getV2?type= 的返回：热门(1)、轻聊(2)、派对(3)的房间列表
 */
public class HomeV2Result extends ServiceResult<List<HomeRoom>> {
}
