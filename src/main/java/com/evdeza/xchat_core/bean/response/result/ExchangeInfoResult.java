package com.evdeza.xchat_core.bean.response.result;

import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.withdraw.bean.ExchangerInfo;

/**
 * 提现（兑换）申请的结果
 */
public class ExchangeInfoResult extends ServiceResult<ExchangerInfo> {
}
