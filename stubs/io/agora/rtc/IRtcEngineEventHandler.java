// Stand-in for the Agora RTC 3.x SDK (io.agora.rtc.IRtcEngineEventHandler), written from the app's callers: the
// engine's callbacks, empty by default.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    /**
     * Only six of the SDK's RtcStats fields exist here; the SDK's class also carries CPU and
     * network figures.
     */
    public static class RtcStats {
        public int totalDuration;
        public int txBytes;
        public int rxBytes;
        public int txKBitRate;
        public int rxKBitRate;
        public int users;
    }

    public void onError(int err) {
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onUserMuteAudio(int uid, boolean muted) {
    }

    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
    }

    public void onFirstRemoteAudioFrame(int uid, int elapsed) {
    }

    public void onFirstRemoteAudioDecoded(int uid, int elapsed) {
    }

    public void onRtcStats(RtcStats stats) {
    }
}
