package com.evdeza.xchat_core.player;

import com.evdeza.xchat_framework.coremanager.CoreHandle;

import java.util.List;

/**
 * 房间里的音乐播放与音量（0-100）。音乐作为伴奏混进自己的语音（RTC 混音），只在房间里（语音频道里）才能播放。
 */
public interface IPlayerCore extends CoreHandle {

    int STATE_STOP = 0;
    int STATE_PLAY = 1;
    int STATE_PAUSE = 2;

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

    /**
     * 重新扫描本机媒体库里的音乐，返回文件路径；它也是 {@link #playNext()} 依次播放的列表
     */
    List<String> getLocalMusicList();

    /**
     * 播放一个本地音乐文件
     *
     * @return 0 成功；不在语音频道里或文件不能播放时为负数
     */
    int play(String path);

    void pause();

    void resume();

    void stop();

    /**
     * 播放列表里的下一首（到末尾后回到第一首）；当前一首播完时也自动调用
     */
    void playNext();

    /**
     * {@link #STATE_STOP}、{@link #STATE_PLAY} 或 {@link #STATE_PAUSE}
     */
    int getState();

    /**
     * 正在播放或暂停中的文件，停止时为 null
     */
    String getCurrentPath();
}
