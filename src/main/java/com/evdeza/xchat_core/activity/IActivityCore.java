/*
 * Core-manager handle that declares one operation, requesting the lottery activity.
 */
package com.evdeza.xchat_core.activity;

import com.evdeza.xchat_framework.coremanager.CoreHandle;

//公共活动相关接口
public interface IActivityCore extends CoreHandle {
    void requestLotteryActivity();
}
