/*
 * Stand-in for the Agora RTC SDK's (2.x API) RtcEngine: a voice engine with no audio, working in
 * process. It keeps what the app sets (channel, role, local and remote mute, audio mixing,
 * volumes), and the engines of one JVM share channels: joining or leaving a channel, and turning
 * broadcaster (role 1) or audience (role 2) in a live-broadcasting channel (profile 1), are told to
 * the engine's own IRtcEngineEventHandler (onJoinChannelSuccess / onLeaveChannel /
 * onClientRoleChanged) and to the other engines in the channel (onUserJoined / onUserOffline for
 * broadcasters), on the caller's thread. With no sound there are no volume reports and audio
 * mixing never ends by itself. Methods return 0 on success, a negative code on error. The getters
 * at the end belong to the stand-in, not to the real API.
 */
package io.agora.rtc;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RtcEngine {

    private static final int ERR_INVALID_ARGUMENT = -2;
    private static final int ERR_NOT_READY = -3;
    private static final int ERR_REFUSED = -5;
    private static final int ERR_JOIN_CHANNEL_REJECTED = -17;
    private static final int ERR_LEAVE_CHANNEL_REJECTED = -18;
    private static final int ROLE_BROADCASTER = 1;
    private static final int ROLE_AUDIENCE = 2;
    private static final int PROFILE_LIVE_BROADCASTING = 1;
    private static final int OFFLINE_QUIT = 0;
    private static final int OFFLINE_BECOME_AUDIENCE = 2;

    /** Channel name → engines in it. */
    private static final Map<String, List<RtcEngine>> channels = new HashMap<>();
    private static int nextUid = 1;

    private final IRtcEngineEventHandler handler;
    private int channelProfile;
    private int audioProfile;
    private int audioScenario;
    private int volumeIndicationInterval;
    private boolean speakerphone;
    private String logFile;
    private String channel;
    private int uid;
    private long joinedAt;
    private int role = ROLE_AUDIENCE;
    private boolean localAudioEnabled = true;
    private boolean allRemoteMuted;
    private final Set<Integer> mutedRemotes = new HashSet<>();
    private String mixingFile;
    private boolean mixingPaused;
    private int mixingVolume = 100;
    private int recordingVolume = 100;
    private String recordingFile;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler)
            throws Exception {
        if (context == null || TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("context and appId are needed");
        }
        // Each call makes a new engine, and the engines of one JVM meet in shared channels; the
        // SDK itself supports one RtcEngine per app.
        return new RtcEngine(handler == null ? new IRtcEngineEventHandler() { } : handler);
    }

    public int setChannelProfile(int profile) {
        if (channel != null) {
            return ERR_REFUSED;
        }
        channelProfile = profile;
        role = profile == PROFILE_LIVE_BROADCASTING ? ROLE_AUDIENCE : ROLE_BROADCASTER;
        return 0;
    }

    public int setAudioProfile(int profile, int scenario) {
        audioProfile = profile;
        audioScenario = scenario;
        return 0;
    }

    public int enableAudioVolumeIndication(int interval, int smooth) {
        volumeIndicationInterval = interval;
        return 0;
    }

    public int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) {
        speakerphone = defaultToSpeaker;
        return 0;
    }

    /**
     * Only the path is kept and no log file is written, unlike the SDK, which writes its log
     * there.
     */
    public int setLogFile(String filePath) {
        logFile = filePath;
        return 0;
    }

    /** Joins the channel as optionalUid (0 = one picked by the engine). */
    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        // The token and optionalInfo are never read, so a join succeeds without the token check
        // the SDK makes for projects that use tokens.
        List<RtcEngine> others;
        synchronized (RtcEngine.class) {
            if (TextUtils.isEmpty(channelName)) {
                return ERR_INVALID_ARGUMENT;
            }
            if (channel != null) {
                return ERR_JOIN_CHANNEL_REJECTED;
            }
            channel = channelName;
            // With optionalUid 0 the uid comes from a counter shared by all engines and starting
            // at 1, so three such joins get 1, 2 and 3; the SDK assigns its own uid instead.
            uid = optionalUid != 0 ? optionalUid : nextUid++;
            joinedAt = SystemClock.elapsedRealtime();
            List<RtcEngine> list = channels.get(channelName);
            if (list == null) {
                list = new ArrayList<>();
                channels.put(channelName, list);
            }
            others = new ArrayList<>(list);
            list.add(this);
        }
        // These callbacks run before joinChannel returns and always pass elapsed 0, whereas the
        // SDK calls back later from its own thread with the milliseconds since the join call.
        handler.onJoinChannelSuccess(channelName, uid, 0);
        for (RtcEngine other : others) {
            if (other.isBroadcaster()) {
                handler.onUserJoined(other.uid, 0);
            }
            if (isBroadcaster()) {
                other.handler.onUserJoined(uid, 0);
            }
        }
        return 0;
    }

    public int leaveChannel() {
        List<RtcEngine> others;
        IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        int leftUid;
        boolean wasBroadcaster;
        synchronized (RtcEngine.class) {
            if (channel == null) {
                return ERR_LEAVE_CHANNEL_REJECTED;
            }
            List<RtcEngine> list = channels.get(channel);
            list.remove(this);
            if (list.isEmpty()) {
                channels.remove(channel);
            }
            others = new ArrayList<>(list);
            stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - joinedAt) / 1000);
            stats.users = list.size() + 1;
            leftUid = uid;
            wasBroadcaster = isBroadcaster();
            channel = null;
            mixingFile = null;
            mixingPaused = false;
            recordingFile = null;
        }
        handler.onLeaveChannel(stats);
        if (wasBroadcaster) {
            for (RtcEngine other : others) {
                other.handler.onUserOffline(leftUid, OFFLINE_QUIT);
            }
        }
        return 0;
    }

    /** 1 = broadcaster, 2 = audience (the role matters in a live-broadcasting channel). */
    public int setClientRole(int newRole) {
        if (newRole != ROLE_BROADCASTER && newRole != ROLE_AUDIENCE) {
            return ERR_INVALID_ARGUMENT;
        }
        int oldRole;
        List<RtcEngine> others = new ArrayList<>();
        synchronized (RtcEngine.class) {
            oldRole = role;
            role = newRole;
            if (channel != null && channelProfile == PROFILE_LIVE_BROADCASTING) {
                others.addAll(channels.get(channel));
                others.remove(this);
            }
        }
        if (channel != null && oldRole != newRole) {
            handler.onClientRoleChanged(oldRole, newRole);
            for (RtcEngine other : others) {
                if (newRole == ROLE_BROADCASTER) {
                    other.handler.onUserJoined(uid, 0);
                } else {
                    other.handler.onUserOffline(uid, OFFLINE_BECOME_AUDIENCE);
                }
            }
        }
        return 0;
    }

    public int enableLocalAudio(boolean enabled) {
        localAudioEnabled = enabled;
        return 0;
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        allRemoteMuted = muted;
        return 0;
    }

    public int muteRemoteAudioStream(int remoteUid, boolean muted) {
        if (muted) {
            mutedRemotes.add(remoteUid);
        } else {
            mutedRemotes.remove(remoteUid);
        }
        return 0;
    }

    /** Volume of the mixed-in music, 0..100. */
    public int adjustAudioMixingVolume(int volume) {
        if (volume < 0 || volume > 100) {
            return ERR_INVALID_ARGUMENT;
        }
        mixingVolume = volume;
        return 0;
    }

    /** Volume of the microphone, 0..400 (100 = as recorded). */
    public int adjustRecordingSignalVolume(int volume) {
        if (volume < 0 || volume > 400) {
            return ERR_INVALID_ARGUMENT;
        }
        recordingVolume = volume;
        return 0;
    }

    /**
     * loopback and replace are ignored, and cycle matters only in that 0 is rejected, so nothing
     * is played or replaced; the SDK uses them for local-only playback, for replacing the
     * microphone and for the play count.
     */
    public int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        if (TextUtils.isEmpty(filePath) || cycle == 0) {
            return ERR_INVALID_ARGUMENT;
        }
        if (channel == null) {
            return ERR_NOT_READY;
        }
        mixingFile = filePath;
        mixingPaused = false;
        return 0;
    }

    public int stopAudioMixing() {
        mixingFile = null;
        mixingPaused = false;
        return 0;
    }

    public int pauseAudioMixing() {
        if (mixingFile == null) {
            return ERR_NOT_READY;
        }
        mixingPaused = true;
        return 0;
    }

    public int resumeAudioMixing() {
        if (mixingFile == null) {
            return ERR_NOT_READY;
        }
        mixingPaused = false;
        return 0;
    }

    /** Records the channel's audio to the file (no sound here: the file is only named). */
    public int startAudioRecording(String filePath, int quality) {
        if (TextUtils.isEmpty(filePath)) {
            return ERR_INVALID_ARGUMENT;
        }
        if (channel == null) {
            return ERR_NOT_READY;
        }
        recordingFile = filePath;
        return 0;
    }

    // ---- stand-in only: what the engine holds ----

    private boolean isBroadcaster() {
        return channelProfile != PROFILE_LIVE_BROADCASTING || role == ROLE_BROADCASTER;
    }

    public String getChannel() {
        return channel;
    }

    public int getUid() {
        return uid;
    }

    public int getClientRole() {
        return role;
    }

    public boolean isLocalAudioEnabled() {
        return localAudioEnabled;
    }

    public boolean isRemoteAudioMuted(int remoteUid) {
        return allRemoteMuted || mutedRemotes.contains(remoteUid);
    }

    public String getAudioMixingFile() {
        return mixingFile;
    }

    public boolean isAudioMixingPaused() {
        return mixingPaused;
    }

    public int getAudioMixingVolume() {
        return mixingVolume;
    }

    public int getRecordingSignalVolume() {
        return recordingVolume;
    }
}
