/*
 * Stand-in for the Agora RTC SDK's (2.x API) IRtcEngineEventHandler: the callbacks the RtcEngine
 * stand-in makes. Every method does nothing here; the app overrides the ones it wants.
 */
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    /** One speaker's volume in a volume report (uid 0 = the local user). */
    public static class AudioVolumeInfo {
        public int uid;
        public int volume;

        public AudioVolumeInfo(int uid, int volume) {
            this.uid = uid;
            this.volume = volume;
        }
    }

    /** Statistics of a channel session, given on leaving it. */
    public static class RtcStats {
        /** Seconds in the channel. */
        public int totalDuration;
        public int users;
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onClientRoleChanged(int oldRole, int newRole) {
    }

    /** A remote broadcaster joined the channel (or became a broadcaster). */
    public void onUserJoined(int uid, int elapsed) {
    }

    /** A remote broadcaster left the channel (reason 0) or became audience (reason 2). */
    public void onUserOffline(int uid, int reason) {
    }

    public void onUserMuteAudio(int uid, boolean muted) {
    }

    public void onActiveSpeaker(int uid) {
    }

    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
    }

    public void onLastmileQuality(int quality) {
    }

    public void onConnectionInterrupted() {
    }

    public void onConnectionLost() {
    }

    public void onAudioMixingFinished() {
    }
}
