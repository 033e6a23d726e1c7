package com.evdeza.xchat_core.user;

import com.evdeza.xchat_core.user.bean.AttentionInfo;
import com.evdeza.xchat_core.user.bean.FansListInfo;
import com.evdeza.xchat_framework.coremanager.CoreHandle;

import java.util.List;

import io.reactivex.Single;

/**
 * 关注与粉丝列表（分页，page 从 1 开始）
 */
public interface AttentionCore extends CoreHandle {

    /**
     * uid 关注的人
     */
    Single<List<AttentionInfo>> getAttentionList(long uid, int page, int pageSize);

    /**
     * uid 的粉丝
     */
    Single<FansListInfo> getFansList(long uid, int page, int pageSize);
}
