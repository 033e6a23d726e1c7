package com.evdeza.xchat_core.withdraw.bean;

/**
 * EventBus 事件：收款账号绑定成功，提现页需要重新拉取提现信息。不带数据。
 */
public class RefreshInfo {
}
