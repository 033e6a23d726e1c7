package com.evdeza.xchat_core.activity;

import com.evdeza.xchat_core.activity.bean.LotteryInfo;
import com.evdeza.xchat_framework.coremanager.ICoreClient;

/**
 * {@link IActivityCore} 的通知
 */
public interface IActivityCoreClient extends ICoreClient {

    /**
     * 收到抽奖活动，界面弹出抽奖框
     */
    void onReceiveLotteryActivity(LotteryInfo lotteryInfo);
}
