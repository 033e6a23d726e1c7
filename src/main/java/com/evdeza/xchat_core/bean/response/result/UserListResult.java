package com.evdeza.xchat_core.bean.response.result;

import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.user.bean.UserInfo;

import java.util.List;

/**
 * user/list 的返回：按 uids 批量查询的用户资料
 */
public class UserListResult extends ServiceResult<List<UserInfo>> {
}
