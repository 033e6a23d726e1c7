package com.evdeza.xchat_core.player;

import com.evdeza.xchat_framework.coremanager.CoreHandle;

/**
 * 房间里的音乐播放与音量（0-100）
 */
public interface IPlayerCore extends CoreHandle {

    /**
     * 伴奏音乐音量
     */
    int getCurrentVolume();

    void seekVolume(int volume);

    /**
     * 麦克风（人声）音量
     */
    int getCurrentRecordingVolume();

    void seekRecordingVolume(int volume);
}
