package com.evdeza.xchat_core.bean.response.result;

import com.evdeza.xchat_core.bean.response.ServiceResult;

/**
 * acc/signup 的返回：调用方只看 code 和 message，data 内容不使用
 */
public class RegisterResult extends ServiceResult<Object> {
}
