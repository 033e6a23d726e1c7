package com.evdeza.xchat_core.im.sysmsg;

import com.evdeza.xchat_framework.coremanager.CoreHandle;

/**
 * 云信系统消息
 */
public interface ISysMsgCore extends CoreHandle {

    /**
     * 注册 / 注销系统消息的监听
     */
    void registSystemMessageObserver(boolean register);
}
