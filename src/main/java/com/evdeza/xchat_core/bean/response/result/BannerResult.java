package com.evdeza.xchat_core.bean.response.result;

import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.home.bean.BannerInfo;

import java.util.List;

/**
 * 首页轮播图列表
 */
public class BannerResult extends ServiceResult<List<BannerInfo>> {
}
