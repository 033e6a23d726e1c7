package com.evdeza.xchat_core.bean.response.result;

import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.user.bean.GiftWallInfo;

import java.util.List;

/**
 * giftwall/get 的返回：用户收到的礼物（礼物墙）
 */
public class GiftWallListResult extends ServiceResult<List<GiftWallInfo>> {
}
