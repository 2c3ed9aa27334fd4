// Stand-in for the Agora RTC 3.x SDK (io.agora.rtc.RtcEngine), written from the app's callers. No media is
// sent or received: settings are kept, joinChannel reports onJoinChannelSuccess and leaveChannel onLeaveChannel
// to every handler (the one given to create and those added), on the main thread. No remote user ever joins.
// Methods answer 0 (success) as the SDK does.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RtcEngine {
    private static RtcEngine instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<IRtcEngineEventHandler> handlers = new ArrayList<>();
    private final Random random = new Random();
    private String appId;
    private int channelProfile;
    private boolean videoEnabled;
    private boolean localAudioMuted;
    private boolean localVideoMuted;
    private boolean remoteAudioMuted;
    private boolean speakerphone;
    private VideoEncoderConfiguration encoderConfiguration;
    private VideoCanvas localCanvas;
    private final List<VideoCanvas> remoteCanvases = new ArrayList<>();
    private String channel;
    private long joinedAt;

    private RtcEngine(String appId, IRtcEngineEventHandler handler) {
        this.appId = appId;
        addHandler(handler);
    }

    /**
     * The context is never read here, though the SDK needs it to start its native engine.
     */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (instance == null) {
            instance = new RtcEngine(appId, handler);
        }
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.handlers.clear();
            instance.mainHandler.removeCallbacksAndMessages(null);
            instance = null;
        }
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public synchronized void addHandler(IRtcEngineEventHandler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public synchronized void removeHandler(IRtcEngineEventHandler handler) {
        handlers.remove(handler);
    }

    private synchronized List<IRtcEngineEventHandler> handlers() {
        return new ArrayList<>(handlers);
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public int setChannelProfile(int profile) {
        channelProfile = profile;
        return 0;
    }

    public int setPlaybackAudioFrameParameters(int sampleRate, int channel, int mode, int samplesPerCall) {
        return 0;
    }

    public int enableVideo() {
        videoEnabled = true;
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        encoderConfiguration = config;
        return 0;
    }

    public int setupLocalVideo(VideoCanvas local) {
        localCanvas = local;
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas remote) {
        remoteCanvases.add(remote);
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return 0;
    }

    public int muteLocalVideoStream(boolean muted) {
        localVideoMuted = muted;
        return 0;
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        remoteAudioMuted = muted;
        return 0;
    }

    /** Nothing is played: the mixing is accepted and dropped. */
    public int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        return 0;
    }

    public int switchCamera() {
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        speakerphone = enabled;
        return 0;
    }

    /** @param uid 0 lets the engine pick one */
    public int joinChannel(String token, final String channelName, String optionalInfo, int uid) {
        // The token is ignored, so a join here cannot fail on authentication as an SDK join can; a
        // zero uid becomes a random one from 1 to Integer.MAX_VALUE - 1, and elapsed is always
        // reported as 0.
        final int joinedUid = uid != 0 ? uid : 1 + random.nextInt(Integer.MAX_VALUE - 1);
        channel = channelName;
        joinedAt = System.currentTimeMillis();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (IRtcEngineEventHandler handler : handlers()) {
                    handler.onJoinChannelSuccess(channelName, joinedUid, 0);
                }
            }
        });
        return 0;
    }

    /** The app passes its account text as the uid: a number is used as the uid, anything else lets the engine pick. */
    public int joinChannel(String token, String channelName, String optionalInfo, String uid) {
        int parsed = 0;
        try {
            parsed = uid == null ? 0 : Integer.parseInt(uid.trim());
        } catch (NumberFormatException ignored) {
            // not a number
        }
        return joinChannel(token, channelName, optionalInfo, parsed);
    }

    public int leaveChannel() {
        if (channel == null) {
            return 0;
        }
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        // Only totalDuration, in whole seconds, and users are filled in; the SDK also reports byte
        // counts and bit rates, which stay 0 here.
        stats.totalDuration = (int) ((System.currentTimeMillis() - joinedAt) / 1000);
        stats.users = 1;
        channel = null;
        remoteCanvases.clear();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (IRtcEngineEventHandler handler : handlers()) {
                    handler.onLeaveChannel(stats);
                }
            }
        });
        return 0;
    }
}
