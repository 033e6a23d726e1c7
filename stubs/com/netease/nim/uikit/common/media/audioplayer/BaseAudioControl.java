/*
 * Replacement for the NetEase IM UIKit's BaseAudioControl (the UIKit is a source module that no
 * registry serves): plays one audio item at a time with MediaPlayer and tells one listener when
 * it is ready, its position every 100 ms, and its end (also when stopped, replaced or failed).
 */
package com.netease.nim.uikit.common.media.audioplayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nim.uikit.common.util.log.LogUtil;

public abstract class BaseAudioControl<T> {

    private static final String TAG = "AudioControl";
    private static final long PROGRESS_INTERVAL = 100;

    public interface AudioControlListener {

        void onAudioControllerReady(Playable playable);

        void onEndPlay(Playable playable);

        /** curPosition in milliseconds. */
        void updatePlayingProgress(Playable playable, long curPosition);
    }

    protected final Context context;
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected AudioControlListener audioControlListener;

    private MediaPlayer player;
    private T playingAudio;
    private Playable playingPlayable;
    private Runnable pendingStart;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (player != null && playingPlayable != null) {
                if (audioControlListener != null) {
                    audioControlListener.updatePlayingProgress(playingPlayable, player.getCurrentPosition());
                }
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    protected BaseAudioControl(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The clip to play for the item, or null when the item has no playable audio. */
    protected abstract Playable toPlayable(T audio);

    /** Called after an item played to its end (not when stopped or failed). */
    protected void onPlayCompleted(T audio) {
    }

    /**
     * Stops what is playing and, after delayMillis (at once when 0), plays the item, reporting to
     * the listener. Asking for the item that is playing only stops it.
     */
    public void startPlayAudioDelay(long delayMillis, final T audio, final AudioControlListener listener) {
        boolean sameAsPlaying = playingAudio != null && isSame(playingAudio, audio);
        stopAudio();
        if (sameAsPlaying) {
            return;
        }
        if (delayMillis <= 0) {
            play(audio, listener);
            return;
        }
        pendingStart = new Runnable() {
            @Override
            public void run() {
                pendingStart = null;
                play(audio, listener);
            }
        };
        handler.postDelayed(pendingStart, delayMillis);
    }

    /** Whether two items are the same audio; equals by default. */
    protected boolean isSame(T a, T b) {
        return a.equals(b);
    }

    private void play(final T audio, AudioControlListener listener) {
        Playable playable = toPlayable(audio);
        audioControlListener = listener;
        if (playable == null || TextUtils.isEmpty(playable.getPath())) {
            if (listener != null && playable != null) {
                listener.onEndPlay(playable);
            }
            return;
        }
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(playable.getPath());
            mediaPlayer.prepare();
        } catch (Exception e) {
            LogUtil.e(TAG, "cannot play " + playable.getPath() + ": " + e);
            mediaPlayer.release();
            if (listener != null) {
                listener.onEndPlay(playable);
            }
            return;
        }
        player = mediaPlayer;
        playingAudio = audio;
        playingPlayable = playable;
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp != player) {
                    return;
                }
                T completed = playingAudio;
                stopAudio();
                onPlayCompleted(completed);
            }
        });
        mediaPlayer.start();
        if (audioControlListener != null) {
            audioControlListener.onAudioControllerReady(playable);
        }
        handler.postDelayed(progressTask, PROGRESS_INTERVAL);
    }

    /** Stops the playing item (telling the listener its end) and a start still waiting. */
    public void stopAudio() {
        if (pendingStart != null) {
            handler.removeCallbacks(pendingStart);
            pendingStart = null;
        }
        handler.removeCallbacks(progressTask);
        if (player == null) {
            return;
        }
        MediaPlayer stopped = player;
        Playable playable = playingPlayable;
        player = null;
        playingAudio = null;
        playingPlayable = null;
        try {
            stopped.stop();
        } catch (IllegalStateException e) {
            // already stopped
        }
        stopped.release();
        if (audioControlListener != null) {
            audioControlListener.onEndPlay(playable);
        }
    }

    /** The item playing now, or null. */
    public T getPlayingAudio() {
        return playingAudio;
    }

    /** Sends the playing item's callbacks to another listener (a rebound list row). */
    public void changeAudioControlListener(AudioControlListener listener) {
        audioControlListener = listener;
    }

    public AudioControlListener getAudioControlListener() {
        return audioControlListener;
    }
}
