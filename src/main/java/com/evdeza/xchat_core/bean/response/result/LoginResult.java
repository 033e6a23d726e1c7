package com.evdeza.xchat_core.bean.response.result;

import com.evdeza.xchat_core.auth.AccountInfo;
import com.evdeza.xchat_core.bean.response.ServiceResult;

/**
 * oauth/token、acc/third/login 的返回：登录的账号信息
 */
public class LoginResult extends ServiceResult<AccountInfo> {
}
