/*
 * Drives the Agora engine for a PK: joinChannel replaces any engine in AgoraEngineHolder with a
 * fresh one, joins the PK channel and arms a 30-second timeout, while leaveChannel and release
 * undo this. Engine callbacks are moved onto the main looper before they touch the uid fields or
 * post events, so all of this state changes on one thread. The inPk, streaming and paused flags,
 * set by the join, start, pause and resume calls, combine into isPking and isPkRunning, and
 * isPkRunning gates onVideoTexture. The beauty values are only stored.
 */
package com.quadario.chatlive.pk.viewmodel;

import android.opengl.EGLContext;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.agoralive.config.AgoraEncoderConfigHolder;
import com.quadario.chatlive.agoralive.engine.AgoraEngineHolder;
import com.quadario.chatlive.agoralive.factory.AgoraEngineFactory;
import com.quadario.chatlive.arch.EventLiveData;
import com.quadario.chatlive.base.utils.LiveStreamParams;
import com.quadario.chatlive.base.viewmodel.BaseViewModel;
import com.quadario.chatlive.log.AppLog;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.StreamListeners;
import com.quadario.chatlive.util.AppInfoUtil;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

/**
 * The RTC side of a PK: joins the PK channel, reports who joined or left, and keeps the PK
 * stream's state. The host's camera frames arrive through onVideoTexture while a PK runs.
 */
public class PKViewModel extends BaseViewModel implements StreamListeners.StreamTextureListener {
    private static final String TAG = "PKViewModel";
    private static final long JOIN_TIMEOUT_MS = 30_000L;

    public final EventLiveData<Void> localJoinedEvent = new EventLiveData<>();
    public final EventLiveData<Void> remoteJoinedEvent = new EventLiveData<>();
    public final EventLiveData<Void> pkReadyEvent = new EventLiveData<>();
    public final EventLiveData<Integer> userOfflineEvent = new EventLiveData<>();
    public final EventLiveData<Integer> errorEvent = new EventLiveData<>();
    public final EventLiveData<Integer> toastRes = new EventLiveData<>();
    public final MutableLiveData<Integer> pkBitrate = new MutableLiveData<>();

    /**
     * A main-looper handler shared by the join timeout and by every engine callback, so removing
     * its callbacks in onCleared drops both.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int localUid;
    private int remoteUid;
    private boolean inPk;
    private boolean streaming;
    private boolean paused;
    private Object streamInfo;
    private boolean useBlStreamer;
    private float beautySmooth;
    private float beautyWhite;
    private float beautyRed;

    /**
     * Posted by joinChannel and removed only by cancelTimeout, leaveChannel or onCleared. Joining
     * alone does not stop it, so a caller must cancel it once the PK is under way; otherwise,
     * after 30 seconds, the toast and error -1 are posted anyway.
     */
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            toastRes.post(R.string.pk_match_inviting_toast);
            errorEvent.post(-1);
        }
    };

    private final IRtcEngineEventHandler handlerCallback = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(final String channel, final int uid, int elapsed) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    localUid = uid;
                    localJoinedEvent.post();
                }
            });
        }

        @Override
        public void onUserJoined(final int uid, int elapsed) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Each joined user overwrites remoteUid, so after several joins the last one
                    // is the remote side used by onUserOffline and getRemoteUid.
                    remoteUid = uid;
                    remoteJoinedEvent.post();
                    pkReadyEvent.post();
                }
            });
        }

        @Override
        public void onUserOffline(final int uid, final int reason) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Departures of any user other than the current remoteUid are ignored.
                    if (uid == remoteUid) {
                        userOfflineEvent.post(reason);
                    }
                }
            });
        }

        @Override
        public void onError(final int code) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    errorEvent.post(code);
                }
            });
        }

        @Override
        public void onRtcStats(final RtcStats stats) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // txKBitRate is in kilobits per second, and integer division by 8 gives
                    // kilobytes; for example, 1207 kbps becomes 150.
                    pkBitrate.setValue(stats.txKBitRate / 8);
                }
            });
        }
    };

    public PKViewModel(LiveStreamParams params) {
        super(params);
    }

    public void setUseBlStreamer(boolean useBlStreamer) {
        this.useBlStreamer = useBlStreamer;
    }

    /**
     * Set by the host's side; a viewer never has stream info.
     */
    public void setStreamInfo(Object streamInfo) {
        this.streamInfo = streamInfo;
    }

    public boolean isAudience() {
        return streamInfo == null;
    }

    public void joinChannel(String pkId) {
        // Only one engine lives in the static AgoraEngineHolder, so an earlier one is destroyed
        // before a new one is created.
        if (AgoraEngineHolder.engine != null) {
            RtcEngine.destroy();
            AgoraEngineHolder.engine = null;
        }
        try {
            AgoraEngineHolder.engine = AgoraEngineFactory.create(getApplication(), AppInfoUtil.getAgoraAppId(), handlerCallback);
        } catch (Exception e) {
            AppLog.error(TAG, "create engine failed");
            // On failure the engine stays null, and neither inPk nor the timeout is set.
            errorEvent.post(-1);
            return;
        }
        RtcEngine engine = AgoraEngineHolder.engine;
        engine.setChannelProfile(Constants.CHANNEL_PROFILE_COMMUNICATION);
        engine.enableVideo();
        engine.setVideoEncoderConfiguration(AgoraEncoderConfigHolder.encoderConfiguration);
        // inPk and the timeout are set before joining, so the timeout also covers a join that
        // never reports back.
        inPk = true;
        handler.postDelayed(timeout, JOIN_TIMEOUT_MS);
        // A uid of 0 lets the engine assign one; it arrives in onJoinChannelSuccess and is kept as
        // localUid.
        engine.joinChannel(null, pkId, "", 0);
    }

    public void cancelTimeout() {
        handler.removeCallbacks(timeout);
    }

    public void setupLocalVideo(SurfaceView view, int uid) {
        // Both setup calls do nothing when no engine exists, that is, before joinChannel or after
        // release.
        if (AgoraEngineHolder.engine != null) {
            AgoraEngineHolder.engine.setupLocalVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, 0));
        }
    }

    public void setupRemoteVideo(SurfaceView view, int uid) {
        if (AgoraEngineHolder.engine != null) {
            AgoraEngineHolder.engine.setupRemoteVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        }
    }

    /**
     * Leaves the channel but keeps the engine, and resets the flags and remoteUid; localUid keeps
     * its last value.
     */
    public void leaveChannel() {
        cancelTimeout();
        if (AgoraEngineHolder.engine != null) {
            AgoraEngineHolder.engine.leaveChannel();
        }
        inPk = false;
        streaming = false;
        paused = false;
        remoteUid = 0;
    }

    public void startPkStream() {
        streaming = true;
        paused = false;
    }

    public void pausePkStream() {
        paused = true;
    }

    public void resumePkStream() {
        // Only clears paused; isPkRunning still needs streaming and inPk, so a resume without
        // startPkStream does not let frames through.
        paused = false;
    }

    public void release() {
        // Leaving first cancels the timeout and resets the flags before the shared engine is
        // destroyed.
        leaveChannel();
        if (AgoraEngineHolder.engine != null) {
            RtcEngine.destroy();
            AgoraEngineHolder.engine = null;
        }
    }

    public int getLocalUid() {
        return localUid;
    }

    public int getRemoteUid() {
        return remoteUid;
    }

    public boolean isInPk() {
        return inPk;
    }

    /** A PK whose stream is being sent. */
    public boolean isPking() {
        return inPk && streaming;
    }

    /** A PK whose stream is being sent and not paused. */
    public boolean isPkRunning() {
        return isPking() && !paused;
    }

    public void setBeautySmooth(float value) {
        beautySmooth = value;
    }

    public void setBeautyWhite(float value) {
        beautyWhite = value;
    }

    public void setBeautyRed(float value) {
        beautyRed = value;
    }

    @Override
    public void onVideoTexture(EGLContext eglContext, int textureId, float[] transform, int width, int height) {
        // Frames are only taken while a PK stream runs; the engine stand-in renders nothing.
        if (!isPkRunning()) {
            return;
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Drops the pending timeout and any queued engine callbacks so that none posts after
        // clearing; the engine itself stays alive unless release was called.
        handler.removeCallbacksAndMessages(null);
    }
}
