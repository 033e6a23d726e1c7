package com.evdeza.xchat_core.im.login;

import com.evdeza.xchat_framework.coremanager.CoreHandle;

/**
 * 云信 IM 登录。结果通过 {@link IIMLoginClient} 通知。
 */
public interface IIMLoginCore extends CoreHandle {

    /**
     * IM 是否已登录
     */
    boolean isImLogin();

    /**
     * 注册 / 注销云信在线状态的监听（被踢下线等）
     */
    void registAuthServiceObserver(boolean register);
}
