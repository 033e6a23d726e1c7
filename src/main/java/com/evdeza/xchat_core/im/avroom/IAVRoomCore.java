package com.evdeza.xchat_core.im.avroom;

import com.evdeza.xchat_framework.coremanager.CoreHandle;

/**
 * 语音房间 core。Application 启动时取一次让它创建；树里还没有调用它的方法。
 */
public interface IAVRoomCore extends CoreHandle {
}
