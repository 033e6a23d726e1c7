package com.evdeza.xchat_core.im.avroom;

import com.evdeza.xchat_framework.coremanager.BaseCore;

/**
 * 语音房间 core。接口没有方法（树里没有调用），Application 启动时取一次；
 * 房间的进出由 AvRoomModel / AvRoomDataManager 负责。
 */
public class AVRoomCoreImpl extends BaseCore implements IAVRoomCore {
}
