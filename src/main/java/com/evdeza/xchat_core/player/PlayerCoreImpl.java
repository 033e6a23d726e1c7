/*
 * Keeps the player's own record of what is mixing (path, state, volumes, playlist) and drives the
 * RTC engine from it. The playlist is whatever getLocalMusicList scanned last, and playNext walks
 * it from the current path, skipping files the engine rejects. State is checked lazily: getState
 * resets to stopped when the current room is gone or differs from the room play started in.
 * getCurrentPath goes through getState, so it returns null after that reset. A mixing-finished
 * room event moves to the next track while playing.
 */
package com.evdeza.xchat_core.player;

import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.manager.RoomEvent;
import com.evdeza.xchat_core.manager.RtcEngineManager;
import com.evdeza.xchat_framework.coremanager.BaseCore;
import com.orhanobut.logger.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * {@link IPlayerCore} 的实现：音乐走 RtcEngineManager 的混音（房间里的人都能听到），音量也设到引擎上。
 * 离开房间时引擎停止混音，这里的状态随之视为停止。
 */
public class PlayerCoreImpl extends BaseCore implements IPlayerCore {

    private static final String TAG = "PlayerCoreImpl";

    /**
     * The defaults 50 and 100 reach the engine at each successful play or seek, not at
     * construction.
     */
    private int volume = 50;
    private int recordingVolume = 100;
    /**
     * Filled only by getLocalMusicList. Until that is called it is empty, and playNext just stops.
     */
    private final List<String> playList = new ArrayList<>();
    private String currentPath;
    private int state = STATE_STOP;
    /**
     * 开始播放时所在的房间号；换了房间或离开房间后状态就不再有效
     */
    private long playingRoomId;

    public PlayerCoreImpl() {
        // 事件 40：混音（当前这首）播放完毕
        IMNetEaseManager.get().getChatRoomEventObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    // Goes through getState, so a finish event after leaving the room sees
                    // STATE_STOP and starts nothing. A paused track is not advanced either.
                    if (event != null && event.getEvent() == RoomEvent.METHOD_ON_AUDIO_MIXING_FINISHED && getState() == STATE_PLAY) {
                        playNext();
                    }
                }, throwable -> Logger.t(TAG).e(throwable.getMessage()));
    }

    @Override
    public int getCurrentVolume() {
        return volume;
    }

    @Override
    public void seekVolume(int volume) {
        // Clamped to 0–100: 150 stores 100 and -5 stores 0. The clamped value goes to the engine
        // at once, even when nothing is playing.
        this.volume = Math.max(0, Math.min(100, volume));
        RtcEngineManager.get().adjustAudioMixingVolume(this.volume);
    }

    @Override
    public int getCurrentRecordingVolume() {
        return recordingVolume;
    }

    @Override
    public void seekRecordingVolume(int volume) {
        this.recordingVolume = Math.max(0, Math.min(100, volume));
        RtcEngineManager.get().adjustRecordingSignalVolume(this.recordingVolume);
    }

    @Override
    public List<String> getLocalMusicList() {
        List<String> paths = new ArrayList<>();
        String[] projection = {MediaStore.Audio.Media.DATA};
        // try-with-resources closes the cursor, and rows come back in MediaStore title order,
        // which becomes the playlist order.
        try (Cursor cursor = getContext().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    // Empty paths and paths that are no longer a file are dropped.
                    if (!TextUtils.isEmpty(path) && new File(path).isFile()) {
                        paths.add(path);
                    }
                }
            }
        } catch (RuntimeException e) {
            // 没有读存储权限时查询会抛 SecurityException
            Logger.t(TAG).e("扫描本地音乐失败: " + e.getMessage());
        }
        // Replaced even when the scan threw, which leaves an empty playlist. currentPath is not
        // touched.
        playList.clear();
        playList.addAll(paths);
        return paths;
    }

    @Override
    public int play(String path) {
        // Without a current room nothing is sent to the engine and -1 is returned.
        if (TextUtils.isEmpty(path) || AvRoomDataManager.get().mCurrentRoomInfo == null) {
            return -1;
        }
        int result = RtcEngineManager.get().startAudioMixing(path, false, 1);
        if (result != 0) {
            Logger.t(TAG).e("播放失败 " + result + ": " + path);
            // Any non-zero engine code becomes negative: 3 becomes -3 and -5 stays -5, so callers
            // can test for < 0.
            return result < 0 ? result : -result;
        }
        // The stored volumes are applied to every new track.
        RtcEngineManager.get().adjustAudioMixingVolume(volume);
        RtcEngineManager.get().adjustRecordingSignalVolume(recordingVolume);
        currentPath = path;
        state = STATE_PLAY;
        // Recorded so getState can later tell that the track belongs to another room.
        playingRoomId = AvRoomDataManager.get().mCurrentRoomInfo.getRoomId();
        return 0;
    }

    @Override
    public void pause() {
        // State changes only if the engine returns 0. Calling this while paused or stopped does
        // nothing.
        if (getState() == STATE_PLAY && RtcEngineManager.get().pauseAudioMixing() == 0) {
            state = STATE_PAUSE;
        }
    }

    @Override
    public void resume() {
        if (getState() == STATE_PAUSE && RtcEngineManager.get().resumeAudioMixing() == 0) {
            state = STATE_PLAY;
        }
    }

    @Override
    public void stop() {
        // The engine result is ignored, so local state is cleared even if the engine call fails.
        RtcEngineManager.get().stopAudioMixing();
        state = STATE_STOP;
        currentPath = null;
    }

    @Override
    public void playNext() {
        if (playList.isEmpty()) {
            stop();
            return;
        }
        // The index is -1 when nothing is playing or the current path is no longer listed, so the
        // search starts at the first entry.
        int index = currentPath == null ? -1 : playList.indexOf(currentPath);
        // 从下一首起找一首能播的；都不能播时停止
        for (int i = 1; i <= playList.size(); i++) {
            // Example with 3 entries and the current one at index 2: tries 0, then 1, then 2
            // itself last.
            String next = playList.get((index + i) % playList.size());
            // play changes state and path only on success, so a failed file leaves them as they
            // were and the loop moves on.
            if (play(next) == 0) {
                return;
            }
        }
        // Every file, the current one included, failed, for example because there is no room, so
        // mixing stops.
        stop();
    }

    @Override
    public int getState() {
        // Also resets when still in a room whose id differs from playingRoomId.
        if (state != STATE_STOP && (AvRoomDataManager.get().mCurrentRoomInfo == null
                || AvRoomDataManager.get().mCurrentRoomInfo.getRoomId() != playingRoomId)) {
            // 离开或换了房间，引擎的混音已经停了
            state = STATE_STOP;
            currentPath = null;
        }
        return state;
    }

    @Override
    public String getCurrentPath() {
        // Called only for its side effect of clearing currentPath when the room has changed.
        getState();
        return currentPath;
    }
}
