package com.evdeza.xchat_core.realm;

import com.evdeza.xchat_framework.coremanager.BaseCore;

/**
 * 本地数据库 core。接口没有方法（树里没有调用），Application 启动时取一次；
 * 用户资料的缓存在 UserInfoCacheManager 里，不经过这里。
 */
public class RealmCoreImpl extends BaseCore implements IRealmCore {
}
