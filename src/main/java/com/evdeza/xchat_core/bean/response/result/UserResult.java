package com.evdeza.xchat_core.bean.response.result;

import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.user.bean.UserInfo;

/**
 * user/get、user/update 等的返回：一个用户的资料
 */
public class UserResult extends ServiceResult<UserInfo> {
}
