package com.evdeza.xchat_core.realm;

import com.evdeza.xchat_framework.coremanager.CoreHandle;

/**
 * 本地数据库 core。Application 启动时取一次让它创建；树里还没有调用它的方法。
 */
public interface IRealmCore extends CoreHandle {
}
