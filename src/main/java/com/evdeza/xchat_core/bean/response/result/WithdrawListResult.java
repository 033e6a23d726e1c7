package com.evdeza.xchat_core.bean.response.result;

import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.withdraw.bean.WithdrwaListInfo;

import java.util.List;

/**
 * 可提现（兑换）档位列表
 */
public class WithdrawListResult extends ServiceResult<List<WithdrwaListInfo>> {
}
