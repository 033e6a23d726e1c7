package com.evdeza.xchat_core.bean.response.result;

import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.withdraw.bean.WithdrawInfo;

/**
 * 用户的提现信息（余额、绑定的账号）
 */
public class WithdrawUserInfoResult extends ServiceResult<WithdrawInfo> {
}
