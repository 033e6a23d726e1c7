/*
 * Wraps one Agora RtcEngine for voice rooms. The join methods create the engine lazily and join
 * the room's channel. The role and mute setters drive the engine and mirror its state in public
 * flags, and the leave methods tear it down. Engine callbacks arrive in EngineEventHandler, which
 * logs channel events, publishes network and mixing events to the chat room observable, and posts
 * join and volume reports to RtcEngineHandler. That handler does the first-join room entry and
 * rebuilds the speaking-uid and speaking-position lists that isSpeaking and isQueueSpeaking read.
 */
package com.evdeza.xchat_core.manager;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.statistic.LogFactory;
import com.evdeza.xchat_core.statistic.StatisticManager;
import com.evdeza.xchat_core.statistic.protocol.LogProtocol;
import com.evdeza.xchat_framework.coremanager.CoreManager;
import com.evdeza.xchat_framework.util.config.BasicConfig;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class RtcEngineManager {

    /**
     * Holder idiom: the instance is built on the first get() call, and class initialization makes
     * that single creation thread-safe without locking.
     */
    private static final class Helper {
        private static final RtcEngineManager INSTANCE = new RtcEngineManager();
    }

    public static RtcEngineManager get() {
        return Helper.INSTANCE;
    }

    private RtcEngine mRtcEngine;
    /**
     * Set from the requested role in setRole and forced to true by leaveChannel; role 1 is the
     * only value that makes it false.
     */
    public boolean isAudienceRole;
    /**
     * Mirrors the last setMute change that the engine accepted; while it is true, setRole always
     * sends role 2.
     */
    public boolean isMute;
    /**
     * True when all remote audio is muted; reset by initRtcEngine and leaveChannel, but kept
     * across the reJoin calls, which apply it again.
     */
    public boolean isRemoteMute;
    /**
     * Set by the join-success message and cleared only by leaveChannel, so joinAvRoom runs once
     * per session rather than on every join.
     */
    private boolean inRoom;
    private boolean needRecord;//是否后台录制高品质声音
    /**
     * Local user id as text, set only by initRtcEngine; volume reports use it in place of uid 0.
     */
    private String uid;
    private boolean isCloseRtc = false;
    /**
     * Handler() binds to the Looper of the thread that first calls get(), so join and volume
     * messages are processed on that thread.
     */
    private Handler handler = new RtcEngineHandler(this);
    /**
     * Despite the name, holds user ids from the latest volume report; isSpeaking reads it.
     */
    private List<Integer> speakMembersPosition = new ArrayList<>();
    /**
     * Mic positions of the speakers in the latest volume report; isQueueSpeaking reads it and it
     * is sent with SPEAK_STATE_CHANGE.
     */
    private List<Integer> speakQueueMembersPosition = new ArrayList<>();

    private RtcEngineManager() {
    }

    //开启语音
    public void startRtcEngine(long uid) {
        // Requires mCurrentRoomInfo to be non-null, since its room id is read straight away.
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        joinChannel(roomInfo.getRoomId(), uid);
        // The room owner gets role 1 unless the room type is 3; everyone else, and the owner of a
        // type 3 room, gets role 2. The engine exists at this point because joinChannel created
        // it.
        if (roomInfo.getUid() == uid && roomInfo.getType() != 3) {
            setRole(1);
        } else {
            setRole(2);
        }
        isCloseRtc = false;
    }

    private void joinChannel(long roomId, long uid) {
        initRtcEngine(roomId, uid, 0, 1);
    }

    /**
     * 进房间
     *
     * @param roomId        房间id
     * @param uid           当前用户的id
     * @param isRecordVoice 是否高品质录制语音
     */
    public void joinHighQualityChannel(long roomId, long uid, boolean isRecordVoice) {
        needRecord = isRecordVoice;
        initRtcEngine(roomId, uid, 5, 4);
    }

    /**
     * Skips initRtcEngine, so the uid text and mute flags are kept and the saved remote mute is
     * applied again; the high-quality rejoin passes 3 as the audio profile where the first join
     * passes 4.
     */
    public void reJoinChannel(long roomId, long uid) {
        enterChannel(roomId, (int) uid, 0, 1);
        setRemoteMute(isRemoteMute);
    }

    public void reJoinHighQualityChannel(long roomId, long uid, boolean isRecordVoice) {
        needRecord = isRecordVoice;
        enterChannel(roomId, (int) uid, 5, 3);
        setRemoteMute(isRemoteMute);
    }

    private void initRtcEngine(long roomId, long uid, int biz, int audioProfile) {
        // Stored for each join because volume reports need the text uid to map uid 0.
        this.uid = "" + uid;
        isMute = false;
        isRemoteMute = false;
        // The long id is narrowed to int, so only its low 32 bits reach the engine.
        enterChannel(roomId, (int) uid, biz, audioProfile);
    }

    private void enterChannel(long roomId, int uid, int biz, int audioProfile) {
        // The engine is built and configured only when none exists, so the profile arguments take
        // effect only on the first join after a leave or reset; a join on a live engine keeps the
        // earlier settings.
        if (mRtcEngine == null) {
            try {
                mRtcEngine = RtcEngine.create(BasicConfig.INSTANCE.getAppContext(),
                        "YOUR_AGORA_APP_ID", new EngineEventHandler(this));
            } catch (Exception e) {
                // A creation failure is rethrown unchecked with its stack trace, so it propagates
                // to whoever started the join.
                throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" +
                        Log.getStackTraceString(e));
            }
            mRtcEngine.setChannelProfile(1);
            mRtcEngine.setAudioProfile(biz, audioProfile);
            // 开启监听频道内用户的说话音量
            mRtcEngine.enableAudioVolumeIndication(1500, 3);
            mRtcEngine.setDefaultAudioRoutetoSpeakerphone(true);
            mRtcEngine.setLogFile(Environment.getExternalStorageDirectory()
                    + File.separator + BasicConfig.INSTANCE.getAppContext().getPackageName()
                    + "/log/agora-rtc.log");
        }
        //channelKey为null
        mRtcEngine.joinChannel(null, String.valueOf(roomId), null, uid);
    }

    public int stopAudioMixing() {
        if (mRtcEngine != null) {
            return mRtcEngine.stopAudioMixing();
        }
        return -1;
    }

    /**
     * Drops the engine and any pending handler messages, but unlike leaveChannel it keeps the
     * role, mute, record and inRoom flags, so joinAvRoom is not called again on the next join.
     */
    public void resetChannel() {
        if (mRtcEngine != null) {
            stopAudioMixing();
            mRtcEngine.leaveChannel();
            mRtcEngine = null;
        }
        if (null != handler) {
            // Clearing the queue keeps stale join or volume messages from acting after the engine
            // is gone.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void leaveChannel() {
        if (mRtcEngine != null) {
            stopAudioMixing();
            mRtcEngine.leaveChannel();
            mRtcEngine = null;
        }
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
        // Full reset: every flag goes back to its idle value, so the next join calls joinAvRoom
        // again.
        isAudienceRole = true;
        isMute = false;
        isRemoteMute = false;
        needRecord = false;
        inRoom = false;
        isCloseRtc = true;
    }

    // 静音控制
    public void setLocalAudio(boolean enabled) {
        if (mRtcEngine != null) {
            mRtcEngine.enableLocalAudio(enabled);
        }
    }

    public boolean isSpeaking(int uid) {
        // Compares user ids, not mic positions, against the latest volume report.
        return speakMembersPosition != null && speakMembersPosition.contains(uid);
    }

    public boolean isQueueSpeaking(int position) {
        return speakQueueMembersPosition != null && speakQueueMembersPosition.contains(position);
    }

    public void setRemoteMute(boolean isMute) {
        // isRemoteMute changes only when the engine reports success by returning 0.
        if (mRtcEngine != null && (mRtcEngine.muteAllRemoteAudioStreams(isMute)) == 0) {
            isRemoteMute = isMute;
        }
    }

    public void setRemoteMute(int uid, boolean isMute) {
        if (mRtcEngine != null) {
            mRtcEngine.muteRemoteAudioStream(uid, isMute);
        }
    }

    public void setRemoteMute(ChatRoomMember chatRoomMember, boolean isMute) {
        // The account must parse as an int, since Integer.valueOf throws on non-numeric text;
        // accounts equal to 0 are ignored.
        if (chatRoomMember == null
                || TextUtils.isEmpty(chatRoomMember.getAccount())
                || Integer.valueOf(chatRoomMember.getAccount()) == 0) {
            return;
        }
        RtcEngineManager.get().setRemoteMute(Integer.valueOf(chatRoomMember.getAccount()), isMute);
    }

    public void setRemoteMute(int account) {

        if (account == 0) {
            return;
        }
        // This single-argument form only unmutes, and account 0 is ignored.
        RtcEngineManager.get().setRemoteMute(account, false);
    }

    public void setRole(int role) {
        if (mRtcEngine != null) {
            // While muted the engine always gets role 2, but isAudienceRole follows the requested
            // role: with isMute true, setRole(1) sends 2 yet leaves isAudienceRole false.
            mRtcEngine.setClientRole(isMute ? 2 : role);
            isAudienceRole = (role != 1);
        }
    }

    public void setMute(boolean isMute) {
        if (mRtcEngine != null) {
            // Muting switches to role 2 and unmuting to role 1; isMute is stored only when the
            // engine returns 0.
            if (mRtcEngine.setClientRole(isMute
                    ? 2
                    : 1) == 0) {
                this.isMute = isMute;
            }
        }
    }

    public void setMuteClick(boolean isMute) {
        setMute(isMute);
    }

    public void setRemoteMuteClick(boolean isMute) {
        setRemoteMute(isMute);
    }

    private void checkCloseRtc() {
        if (isMute || isRemoteMute) {
            if (isCloseRtc) {
                long uid = CoreManager.getCore(IAuthCore.class).getCurrentUid();
                RtcEngineManager.get().startRtcEngine(uid);
            }
        } else {
            leaveChannel();
        }
    }

    public void adjustAudioMixingVolume(int volume) {
        if (mRtcEngine != null) {
            mRtcEngine.adjustAudioMixingVolume(volume);
        }
    }

    public void adjustRecordingSignalVolume(int volume) {
        if (mRtcEngine != null) {
            mRtcEngine.adjustRecordingSignalVolume(volume);
        }
    }

    public int resumeAudioMixing() {
        if (mRtcEngine != null) {
            return mRtcEngine.resumeAudioMixing();
        }
        return -1;
    }

    public int pauseAudioMixing() {
        if (mRtcEngine != null) {
            return mRtcEngine.pauseAudioMixing();
        }
        return -1;
    }

    /**
     *
     * @param filePath                  本地音乐文件的绝对路径或 URL 网络地址
     * @param loopback                  true 代表只有本地可以听到混音或伴音;false 代表远端可以听到。
     * @param cycle                     混音的循环次数。正整数，表示循环的次数。
     */
    public int startAudioMixing(String filePath, boolean loopback, int cycle) {
        if (mRtcEngine != null) {
            // Any running mix is stopped before the new one starts.
            mRtcEngine.stopAudioMixing();
            try {
                // Exceptions from the engine are swallowed and reported as -1, the same value
                // returned when there is no engine.
                return mRtcEngine.startAudioMixing(filePath, loopback, false, cycle);
            } catch (Exception e) {

            }
        }
        return -1;
    }

    /**
     * Handles the messages from EngineEventHandler: what 0 after a channel join, and what 1
     * carrying an array of volume infos.
     */
    private static class RtcEngineHandler extends Handler {
        private WeakReference<RtcEngineManager> mReference;

        RtcEngineHandler(RtcEngineManager manager) {
            mReference = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RtcEngineManager rtcEngineManager = mReference.get();
            if (rtcEngineManager == null) {
                return;
            }
            if (msg.what == 0) {
                // joinAvRoom runs only on the first join of a session; inRoom stays true until
                // leaveChannel.
                if (!RtcEngineManager.get().inRoom) {
                    IMNetEaseManager.get().joinAvRoom();
                }
                RtcEngineManager.get().inRoom = true;
                // Records to an aac file named by the current time in milliseconds, under the
                // package folder on external storage.
                if (rtcEngineManager.needRecord) {
                    rtcEngineManager.mRtcEngine.startAudioRecording(Environment.getExternalStorageDirectory()
                            + File.separator + BasicConfig.INSTANCE.getAppContext().getPackageName() +
                            "/audio/" + System.currentTimeMillis() + ".aac", 0);
                }
            } else if (msg.what == 1) {
                IRtcEngineEventHandler.AudioVolumeInfo[] audioVolumeInfos =
                        ((IRtcEngineEventHandler.AudioVolumeInfo[]) msg.obj);
                // Without a current room the lists keep their previous contents.
                if (AvRoomDataManager.get().mCurrentRoomInfo == null) {
                    return;
                }
                if (rtcEngineManager.speakQueueMembersPosition.size() > 0) {
                    rtcEngineManager.speakQueueMembersPosition.clear();
                }
                // Both lists are rebuilt from scratch on every report, so they hold only the
                // latest speakers.
                rtcEngineManager.speakMembersPosition.clear();
                for (IRtcEngineEventHandler.AudioVolumeInfo volumeInfo : audioVolumeInfos) {
                    // The engine reports the local user as uid 0, and that is replaced by the
                    // stored uid text. Example: speakers 0 and 42 with local uid 7 give speaking
                    // ids 7 and 42.
                    int uid = volumeInfo.uid == 0 ? Integer.valueOf(rtcEngineManager.uid) : volumeInfo.uid;
                    rtcEngineManager.speakMembersPosition.add(uid);
                    // getMicPosition returning Integer.MIN_VALUE marks a user who holds no mic.
                    int micPosition = AvRoomDataManager.get().getMicPosition(uid);
                    // The owner of a type 2 room who holds no mic is treated as position -1, so
                    // the owner is neither demoted nor muted and is reported as speaking.
                    if (uid == AvRoomDataManager.get().mCurrentRoomInfo.getUid()
                            && AvRoomDataManager.get().mCurrentRoomInfo.getType()
                            == 2
                            && micPosition == Integer.MIN_VALUE) {
                        micPosition = -1;
                    }
                    //不在麦上的当前用户切换为观众
                    if (micPosition == Integer.MIN_VALUE && uid == CoreManager.getCore(IAuthCore.class).getCurrentUid()) {
                        RtcEngineManager.get().setRole(2);
                    } else if (micPosition == Integer.MIN_VALUE && uid != CoreManager.getCore(IAuthCore.class).getCurrentUid()) {
                        //静音其他未上麦用户的声音
                        RtcEngineManager.get().setRemoteMute(uid, true);
                    }
                    if (micPosition != Integer.MIN_VALUE)
                        rtcEngineManager.speakQueueMembersPosition.add(micPosition);
                }
                // The same list instance goes out with every event, so its contents change as
                // later reports arrive.
                IMNetEaseManager.get().getChatRoomEventObservable()
                        .onNext(new RoomEvent().setEvent(RoomEvent.SPEAK_STATE_CHANGE)
                                .setMicPositionList(rtcEngineManager.speakQueueMembersPosition));
            }
        }
    }

    /**
     * Join and volume callbacks are forwarded to the handler so that their work runs on the
     * handler's thread.
     */
    private static class EngineEventHandler extends IRtcEngineEventHandler {
        private WeakReference<RtcEngineManager> mReference;

        EngineEventHandler(RtcEngineManager manager) {
            mReference = new WeakReference<>(manager);
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onJoinChannelSuccess(channel, uid, elapsed);
            // Join, rejoin and leave are logged to the same event, with type tags 1, 3 and 2.
            StatisticManager.Instance().sendAliyunLog(
                    LogFactory.create(LogProtocol.LogLevel.LEVEL_VERBOSE, LogProtocol.Topic.TOPIC_AUDIO_LOG, LogProtocol.Event.EVENT_AUDIO_CHANNEL)
                            .append("uid", String.valueOf(CoreManager.getCore(IAuthCore.class).getCurrentUid()))
                            .append("type", "1")
                            .append("room_id", channel));
            // Only a first join posts message 0; onRejoinChannelSuccess does not, so the join-time
            // steps are skipped after an engine-level reconnect.
            if (mReference.get() != null) mReference.get().handler.sendEmptyMessage(0);
        }

        @Override
        public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onRejoinChannelSuccess(channel, uid, elapsed);
            StatisticManager.Instance().sendAliyunLog(
                    LogFactory.create(LogProtocol.LogLevel.LEVEL_VERBOSE, LogProtocol.Topic.TOPIC_AUDIO_LOG, LogProtocol.Event.EVENT_AUDIO_CHANNEL)
                            .append("uid", String.valueOf(CoreManager.getCore(IAuthCore.class).getCurrentUid()))
                            .append("type", "3")
                            .append("room_id", channel));
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            super.onLeaveChannel(stats);
            StatisticManager.Instance().sendAliyunLog(
                    LogFactory.create(LogProtocol.LogLevel.LEVEL_VERBOSE, LogProtocol.Topic.TOPIC_AUDIO_LOG, LogProtocol.Event.EVENT_AUDIO_CHANNEL)
                            .append("uid", String.valueOf(CoreManager.getCore(IAuthCore.class).getCurrentUid()))
                            .append("type", "2"));
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            super.onUserJoined(uid, elapsed);
        }

        @Override
        public void onActiveSpeaker(int uid) {
            super.onActiveSpeaker(uid);
        }

        @Override
        public void onLastmileQuality(int quality) {
            super.onLastmileQuality(quality);
            // Any quality of 3 or more publishes RTC_ENGINE_NETWORK_BAD; lower values are ignored.
            if (quality >= 3) {
                IMNetEaseManager.get().getChatRoomEventObservable()
                        .onNext(new RoomEvent().setEvent(RoomEvent.RTC_ENGINE_NETWORK_BAD));
            }
        }

        @Override
        public void onConnectionInterrupted() {
            super.onConnectionInterrupted();
            // An interruption and a lost connection both publish RTC_ENGINE_NETWORK_CLOSE.
            IMNetEaseManager.get().getChatRoomEventObservable()
                    .onNext(new RoomEvent().setEvent(RoomEvent.RTC_ENGINE_NETWORK_CLOSE));
        }

        @Override
        public void onConnectionLost() {
            super.onConnectionLost();
            IMNetEaseManager.get().getChatRoomEventObservable()
                    .onNext(new RoomEvent().setEvent(RoomEvent.RTC_ENGINE_NETWORK_CLOSE));
        }

        @Override
        public void onAudioVolumeIndication(final AudioVolumeInfo[] speakers, int totalVolume) {
            super.onAudioVolumeIndication(speakers, totalVolume);
            RtcEngineManager rtcEngineManager = mReference.get();
            if (rtcEngineManager != null) {
                Message message = rtcEngineManager.handler.obtainMessage();
                message.what = 1;
                message.obj = speakers;
                rtcEngineManager.handler.sendMessage(message);
            }
        }

        @Override
        public void onUserMuteAudio(int uid, boolean muted) {
            super.onUserMuteAudio(uid, muted);
            RtcEngineManager rtcEngineManager = mReference.get();
            if (rtcEngineManager != null && muted) {
                Message message = rtcEngineManager.handler.obtainMessage();
                message.what = 2;
                message.obj = uid;
                rtcEngineManager.handler.sendMessage(message);
            }
        }

        @Override
        public void onAudioMixingFinished() {
            super.onAudioMixingFinished();
            IMNetEaseManager.get().getChatRoomEventObservable()
                    .onNext(new RoomEvent().setEvent(RoomEvent.METHOD_ON_AUDIO_MIXING_FINISHED));
        }
    }
}
