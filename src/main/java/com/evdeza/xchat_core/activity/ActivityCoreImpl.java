/*
 * Implements IActivityCore on top of BaseCore. Through the CoreEvent annotation it subscribes to
 * personal IM message events and provides the lottery request, both with empty bodies.
 */
package com.evdeza.xchat_core.activity;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.evdeza.xchat_core.im.message.IIMMessageCoreClient;
import com.evdeza.xchat_framework.coremanager.BaseCore;
import com.evdeza.xchat_framework.coremanager.CoreEvent;

import java.util.List;

public class ActivityCoreImpl extends BaseCore implements IActivityCore {

    @CoreEvent(clientType = IIMMessageCoreClient.class)
    public void onReceivePersonalMessages(List<IMMessage> imMessages) {

    }

    @Override
    public void requestLotteryActivity() {

    }
}
