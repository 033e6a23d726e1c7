package com.evdeza.xchat_core.bean.response.result;

import com.evdeza.xchat_core.auth.TicketInfo;
import com.evdeza.xchat_core.bean.response.ServiceResult;

/**
 * oauth/ticket 的返回：access_token 换得的票据
 */
public class TicketResult extends ServiceResult<TicketInfo> {
}
