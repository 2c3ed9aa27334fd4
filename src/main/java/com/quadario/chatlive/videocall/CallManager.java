/*
 * Coordinates one-to-one voice and video calls by combining socket push events, server requests
 * through VideoCallBiz and an Agora RtcEngine. Socket messages reach the observer fields once
 * registerObservers has run, and each handler updates the shared callState before forwarding to a
 * LiveCallback. The agree handler also joins the Agora channel. Engine callbacks are posted to the
 * main thread, where they record local and remote uids, report the first remote frame to the
 * server and end the call when the tracked remote user goes offline. initEngine must succeed
 * before the view, audio and camera methods are used, and endCall resets per-call state, leaves
 * the channel and detaches the engine callbacks.
 */
package com.quadario.chatlive.videocall;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.quadario.chatlive.agoralive.engine.AgoraEngineHolder;
import com.quadario.chatlive.agoralive.factory.AgoraEngineFactory;
import com.quadario.chatlive.arch.EventLiveData;
import com.quadario.chatlive.arch.LiveCallback;
import com.quadario.chatlive.biz2.videocall.VideoCallBiz;
import com.quadario.chatlive.biz2.model.videocall.AgreeModel;
import com.quadario.chatlive.biz2.model.videocall.CallModel;
import com.quadario.chatlive.biz2.model.videocall.CancelModel;
import com.quadario.chatlive.biz2.model.videocall.EnterCallFailModel;
import com.quadario.chatlive.biz2.model.videocall.EnterCallSuccessModel;
import com.quadario.chatlive.biz2.model.videocall.PayModel;
import com.quadario.chatlive.biz2.model.videocall.QuitModel;
import com.quadario.chatlive.biz2.model.videocall.RejectModel;
import com.quadario.chatlive.biz2.model.videocall.VideoCallInfo;
import com.quadario.chatlive.databus.call.CallBusyChecker;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.datamgr.R;
import com.quadario.chatlive.log.AppLog;
import com.quadario.chatlive.log.AppLogger;
import com.quadario.chatlive.net2.AdResponseModel;
import com.quadario.chatlive.net2.ApiResponse;
import com.quadario.chatlive.net2.CallResultCallback;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.util.NumberUtils;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.libsocket.api.IMSocketBase;
import com.quadario.libspeech.SpeechToTextManager;

import kotlin.Pair;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 通话核心逻辑管理类，单例模式
 */
public class CallManager {
    public static int defaultCallType = 1;

    /**
     * Values of callState: BUSY is set while a call is ringing, being answered or being joined,
     * CONNECTED after enter success or in routeIncomingCall, and IDLE on the reject, cancel, quit
     * and endCall paths.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_BUSY = 1;
    public static final int STATE_CONNECTED = 2;

    /**
     * Call types accepted by setCallType and matched against CallModel.type; setCallType throws on
     * any other value and handleCall ignores it.
     */
    public static final int TYPE_VOICE = 1;
    public static final int TYPE_VIDEO = 2;

    /**
     * Playback frame format given to the engine in initEngine; the same SAMPLE_RATE is passed to
     * SpeechToTextManager in startSpeechToText.
     */
    private static final int AUDIO_CHANNELS = 1;
    private static final int AUDIO_BUFFER_SIZE = 1024;
    public static final int SAMPLE_RATE = 16000;
    /**
     * Read by the constructor, so changes made after the singleton exists do not reach callStatus.
     */
    public static int defaultStatus;
    private static CallManager instance;
    public EventLiveData<Void> joinSignal = new EventLiveData<>();
    /**
     * 监听远程用户第一次加入的事件广播
     */
    public EventLiveData<Void> userJoinSignal = new EventLiveData<>();
    /**
     * 监听远程用户掉线事件广播
     */
    public EventLiveData<Integer> userOfflineSignal = new EventLiveData<>();
    /**
     * 监听错误事件
     */
    public EventLiveData<Integer> errorSignal = new EventLiveData<>();
    /**
     * 监听首帧加载事件
     */
    public EventLiveData<Void> firstFrameSignal = new EventLiveData<>();
    /**
     * 监听远程用户是否静音
     */
    public EventLiveData<Boolean> muteSignal = new EventLiveData<>();
    private static final String TAG = "VoiceCallManager";
    /**
     * Engine callbacks post through this handler so that uid fields, joinedUids and LiveData
     * values are changed on the main thread, where LiveData.setValue must be called.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Agora uids learned from the callbacks; they stay 0 until onJoinChannelSuccess or
     * onUserJoined fires, and endCall does not reset them.
     */
    private int localUid = 0;
    private int remoteUid = 0;
    /**
     * Used as a set of uids in the channel, with key and value equal: the local uid on join, one
     * remote uid while fewer than two are present, and emptied by endCall.
     */
    private HashMap<Integer, Integer> joinedUids = new HashMap<>();
    public MutableLiveData<Integer> callStatus = new MutableLiveData<>();
    public EventLiveData<Boolean> micMuted = new EventLiveData<>(false);
    /**
     * 实时比特率
     */
    public MutableLiveData<Integer> bitrate = new MutableLiveData<>();
    public EventLiveData<Integer> timeoutSignal = new EventLiveData<>();
    /**
     * Balance state from CallBalanceManager.balance; the field is assigned once, when the
     * singleton is constructed.
     */
    public LiveData<Pair<Integer, Boolean>> freeTimeState = CallBalanceManager.balance.observeBalanceState();

    /**
     * Peer user id sent by cancelCall, declineCall, endCallWithType and startCallRequest; set by
     * requestCallInfo or an incoming call and emptied by endCall.
     */
    private String remoteUserId = "";
    /**
     * Held between setPendingMessages and takePendingMessages; endCall discards any not yet taken.
     */
    private List<Object> pendingMessages = new ArrayList<>();
    private CallViewListener viewListener;

    /**
     * Latest enter-success payload, which startSpeechToText needs to pick the peer's language;
     * endCall does not clear it.
     */
    private EnterCallSuccessModel enterCallSuccessModel;

    private CallEventListener callListener;
    private String channelId;

    /**
     * Delegates to the shared CallBalanceManager, which endCall resets.
     */
    public int getBalance(){
        return CallBalanceManager.balance.getBalance();
    }
    
    /**
     * Null until setupRemoteView or setupLocalView creates the views, and null again after
     * endCall.
     */
    public SurfaceView getRemoteView() {
        return remoteView;
    }

    public SurfaceView getLocalView() {
        return localView;
    }

    private SurfaceView remoteView;
    private SurfaceView localView;
    private final Context appContext;

    public String getChannelId() {
        return channelId;
    }

    /**
     * The stored type is used by requestCallInfo, the cancel and answer requests, the busy toast
     * and the first-frame reports.
     */
    public void setCallType(int type) {
        if (type != TYPE_VOICE && type != TYPE_VIDEO) {
            throw new RuntimeException("call type error");
        }
        callType = type;
    }

    /**
     * Lazily builds the singleton from the application context held by DataBus; the lock is taken
     * only while the instance is null, and the second check stops two racing threads from each
     * creating a manager.
     */
    public static CallManager getInstance() {
        if (instance == null) {
            synchronized (DataBus.class) {
                if (instance == null) {
                    instance = new CallManager(DataBus.getInstance().getAppContext());
                }
            }
        }

        return instance;
    }

    /**
     * 监听对方同意回调
     */
    public LiveCallback<AgreeModel> agreeCallback = new LiveCallback<>();

    /**
     * 监听本地用户加入回调
     */
    public LiveCallback<EnterCallSuccessModel> enterSuccessCallback = new LiveCallback<>();
    /**
     * 监听本地用户加入失败回调
     */
    public LiveCallback<Void> enterFailCallback = new LiveCallback<>();

    /**
     * 监听对方拒绝回调
     */
    public LiveCallback<RejectModel> rejectCallback = new LiveCallback<>();
    /**
     * 监听对方取消回调
     */
    public LiveCallback<Void> cancelCallback = new LiveCallback<>();

    /**
     * 监听结束回调
     */
    public LiveCallback<QuitModel> quitCallback = new LiveCallback<>();

    /**
     * 监听充值回调
     */
    public LiveCallback<PayModel> payCallback = new LiveCallback<>();

    /**
     * Shared by the socket observers, the engine callbacks and the public call actions.
     */
    public AtomicInteger callState = new AtomicInteger(STATE_IDLE);

    /**
     * Set by setCallType or initEngine; 0 until then, which matches neither type.
     */
    private int callType = 0;

    /**
     * Most callbacks post their work to mainHandler instead of running on the thread the engine
     * calls them on.
     */
    private final IRtcEngineEventHandler engineHandler = new IRtcEngineEventHandler() {

        @Override
        public void onJoinChannelSuccess(final String channel, final int uid, final int elapsed) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Masking with 0xFFFFFFFFL logs the uid as an unsigned 32-bit value, so uid -1
                    // prints as 4294967295.
                    AppLogger.debug(TAG, "onJoinChannelSuccess channel = " + channel + " uid = " + (uid & 0xFFFFFFFFL));
                    localUid = uid;
                    // The local uid becomes the first entry of joinedUids, so the onUserJoined
                    // gate then admits exactly one remote user.
                    joinedUids.put(uid, uid);
                    joinSignal.emit();
                }
            });
        }

        @Override
        public void onError(final int code) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    AppLogger.debug(TAG, "onError = " + code);
                    errorSignal.emit();
                }
            });
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            super.onLeaveChannel(stats);
        }

        @Override
        public void onUserJoined(final int uid, final int elapsed) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    AppLogger.debug(TAG, "onUserJoined ");
                    // Only the first remote arrival is tracked: with the local uid stored the size
                    // is 1, the first remote makes it 2, and later joiners fall through without
                    // replacing remoteUid.
                    if (joinedUids.size() < 2) {
                        remoteUid = uid;
                        joinedUids.put(uid, uid);
                        userJoinSignal.emit();
                    }
                }
            });
        }

        @Override
        public void onUserOffline(final int uid, final int reason) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    AppLogger.debug(TAG, "onUserOffline ");
                    // Offline events for any uid other than the tracked remote are ignored, so
                    // another user leaving does not end the call.
                    if (uid != remoteUid) {
                        return;
                    }

                    // The cleanup is posted again, so it runs on a later main-loop turn, after
                    // messages already queued.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The membership check makes the teardown run once per remote uid:
                            // endCall clears joinedUids, so a second offline event for the same
                            // uid finds nothing.
                            if (joinedUids.keySet().contains(uid)) {
                                joinedUids.remove(uid);
                                userOfflineSignal.emit(reason);

                                // Order: reportRemoteLeft sets IDLE and tells the server, endCall
                                // then tears down the channel and views, and only then are
                                // listeners told; quitCallback carries no QuitModel here, unlike
                                // the socket quit path.
                                reportRemoteLeft();
                                endCall();

                                quitCallback.call();
                            }
                        }
                    });
                }
            });
        }

        @Override
        public void onFirstRemoteAudioDecoded(final int uid, int elapsed) {
        }

        @Override
        public void onFirstRemoteAudioFrame(final int userId, final int elapsed) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    AppLogger.debug(TAG, "onFirstRemoteAudioFrame ");
                    firstFrameSignal.emit();
                    // For voice calls the first remote audio frame marks the call as live; video
                    // calls report on the first decoded video frame instead.
                    if (callType == TYPE_VOICE) {
                        reportCallState(1);
                    }
                }
            });
        }

        @Override
        public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    AppLogger.debug(TAG, "onFirstRemoteVideoDecoded ");
                    // A frame decoded after the call went idle is ignored, so a finished call gets
                    // no state report and no new view.
                    if (callState.get() == STATE_IDLE) {
                        return;
                    }
                    if (callType == TYPE_VIDEO) {
                        reportCallState(1);
                        setupRemoteView(uid);
                    }
                }
            });
        }

        @Override
        public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    AppLogger.debug(TAG, "onFirstRemoteVideoFrame ");
                    firstFrameSignal.emit();
                }
            });
        }

        @Override
        public void onUserMuteAudio(final int uid, final boolean muted) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    muteSignal.emit(muted);
                }
            });
        }

        @Override
        public void onRtcStats(final RtcStats stats) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // txKBitRate is in kilobits per second; dividing by 8 gives kilobytes per
                    // second with integer truncation, so 803 becomes 100.
                    bitrate.setValue(stats.txKBitRate / 8);
                }
            });
        }

    };

    /**
     * 订阅socket下行推送消息，远程用户退出时更新当前呼叫状态，结束通话并回调quitCallback
     */
    Observer quitObserver = new Observer() {
        @Override
        public void onChanged(Object o) {
            handleQuit((QuitModel)o);
        }
        public void handleQuit(QuitModel quitModel) {
            // Sets IDLE before endCall, which sets it again, and passes the server's QuitModel on
            // to listeners.
            callState.set(STATE_IDLE);
            endCall();
            quitCallback.call(quitModel);
        }
    };

    /**
     * 订阅socket下行推送消息，本地用户进入房间成功时更新当前呼叫状态，并回调enterSuccessCallback
     */
    Observer enterSuccessObserver = new Observer() {
        @Override
        public void onChanged(Object o) {
            handleEnterSuccess((EnterCallSuccessModel)o);
        }

        public void handleEnterSuccess(EnterCallSuccessModel model) {
            enterCallSuccessModel = model;
            callState.set(STATE_CONNECTED);

            // Free time from the server seeds CallBalanceManager for this call; endCall resets it.
            CallBalanceManager.setFreeTime(model.freetime);
            enterSuccessCallback.call(model);
        }
    };
    /**
     * 订阅socket下行推送消息，本地用户进入房间失败时回调enterFailCallback
     */
    Observer enterFailObserver = new Observer() {
        @Override
        public void onChanged(Object o) {
            handleEnterFail((EnterCallFailModel)o);
        }
        public void handleEnterFail(EnterCallFailModel enterCallFailModel) {
            callState.set(STATE_IDLE);
            enterFailCallback.call();
        }
    };
    /**
     * 订阅socket下行推送消息，对方同意通话消息，更新状态为忙碌状态
     * 并加入对应channel
     */
    Observer agreeObserver = new Observer() {
        @Override
        public void onChanged(Object o) {
            handleAgree((AgreeModel)o);
        }

        public void handleAgree(AgreeModel agreeModel) {
            // BUSY is set first, so the CONNECTED guard in joinChannel cannot block this join; the
            // channel id is kept for getChannelId.
            callState.set(STATE_BUSY);
            channelId = agreeModel.channelid;
            joinChannel(agreeModel.channelid);
            agreeCallback.call(agreeModel);
        }
    };
    /**
     * 订阅socket下行推送消息，对方拒绝接听消息，回调rejectCallback
     */
    Observer rejectObserver = new Observer() {
        @Override
        public void onChanged(Object o) {
            handleReject((RejectModel)o);
        }

        public void handleReject(RejectModel rejectModel) {
            callState.set(STATE_IDLE);
            rejectCallback.call(rejectModel);
        }
    };
    /**
     * 订阅socket下行推送消息，对方取消通话消息，重置为空闲状态并回调cancelCallback
     */
    Observer cancelObserver = new Observer() {
        @Override
        public void onChanged(Object o) {
            handleCancel((CancelModel)o);
        }

        public void handleCancel(CancelModel cancelModel) {
            callState.set(STATE_IDLE);
            cancelCallback.call();
        }
    };
    /**
     * 订阅socket下行推送消息，来电消息，已登录且空闲时更新状态为忙碌状态，
     * 忙碌中直接拒绝，否则按通话类型交给callListener或打开接听页面
     */
    Observer callObserver = new Observer() {
        @Override
        public void onChanged(Object o) {
            handleCall((CallModel)o);
        }

        public void handleCall(CallModel callModel) {
            // Calls that arrive while logged out, or while a call is busy or connected, are
            // dropped with no reply.
            if (!DataBus.getInstance().isLoggedIn()) {
                return;
            }
            if (callState.get() == STATE_IDLE) {
                // When CallBusyChecker reports busy, the call is marked BUSY with the caller
                // stored, then endCallWithType answers with 0 for the caller's type and sets IDLE
                // again.
                if (CallBusyChecker.getInstance().isBusy()) {
                    callState.set(STATE_BUSY);
                    remoteUserId = callModel.uid;
                    endCallWithType(callModel.type);
                    return;
                }
                // A registered callListener takes the call in place of the default incoming-call
                // page; a type other than voice or video leaves the state IDLE and does nothing.
                if (callModel.type == TYPE_VOICE) {
                    callState.set(STATE_BUSY);
                    remoteUserId = callModel.uid;
                    if (callListener != null) {
                        callListener.onVoiceCall(callModel);
                    } else {
                        Router.openIncomingVoiceCall(callModel.uid, callModel.nick, callModel.avatar, callModel.gender, false, NumberUtils.parse(String.valueOf(callModel.freetime)), NumberUtils.parse(String.valueOf(callModel.free_times)), false, callModel.video, NumberUtils.parse(String.valueOf(callModel.vip)), NumberUtils.parse(String.valueOf(callModel.svip)), NumberUtils.parse(String.valueOf(callModel.level)), NumberUtils.parse(String.valueOf(callModel.isnew)));
                    }
                } else if (callModel.type == TYPE_VIDEO) {
                    callState.set(STATE_BUSY);
                    remoteUserId = callModel.uid;
                    if (callListener != null) {
                        callListener.onVideoCall(callModel);
                    } else {
                        Router.openIncomingVideoCall(callModel.uid, callModel.nick, callModel.avatar, callModel.gender, false, NumberUtils.parse(String.valueOf(callModel.freetime)), NumberUtils.parse(String.valueOf(callModel.free_times)), false, callModel.video, NumberUtils.parse(String.valueOf(callModel.vip)), NumberUtils.parse(String.valueOf(callModel.svip)), NumberUtils.parse(String.valueOf(callModel.level)), NumberUtils.parse(String.valueOf(callModel.isnew)));
                    }
                }
            }
        }
    };
    /**
     * 订阅socket下行推送消息，充值推送消息，回调payCallback
     */
    Observer payObserver = new Observer() {
        @Override
        public void onChanged(Object o) {
            handlePay((PayModel)o);
        }
        public void handlePay(PayModel payModel) {
            payCallback.call(payModel);
        }
    };

    /**
     * Seeds callStatus from defaultStatus and bitrate with 0 so observers see a value before any
     * call; the engine and socket observers are not set up here.
     */
    public CallManager(Context context) {
        appContext = context;
        callStatus.setValue(defaultStatus);
        bitrate.setValue(0);
    }

    /**
     * Receives the renderer views built by setupLocalView and setupRemoteView; endCall clears it,
     * so it must be set again for each call before video views are set up.
     */
    public interface CallViewListener {
        void showLocalView(SurfaceView view);

        void showRemoteView(SurfaceView view);
    }

    /**
     * When set, replaces the Router pages for incoming voice and video calls in the call observer.
     */
    public interface CallEventListener {
        void onVoiceCall(CallModel model);
        void onVideoCall(CallModel model);
    }

    public void setViewListener(CallViewListener listener) {
        viewListener = listener;
    }

    /**
     * Returns a snapshot and empties the list, so each pending message is handed out once; a
     * second call right after returns an empty list.
     */
    public List<Object> takePendingMessages() {
        List<Object> copy = new ArrayList<>(pendingMessages);
        pendingMessages.clear();
        return copy;
    }

    public void setPendingMessages(List<Object> msgs) {
        // Null or empty input is ignored and keeps the existing messages; a non-empty list
        // replaces them entirely.
        if (msgs != null && !msgs.isEmpty()) {
            pendingMessages.clear();
            pendingMessages.addAll(msgs);
        }
    }

    /**
     * 注册消息观察者
     */
    public void registerObservers() {
        // observeForever keeps each observer active with no lifecycle owner until
        // unregisterObservers removes it, so the two calls must stay paired.
        IMSocketBase.getInstance().userCallbacks.events.quitEvent.observeForever(quitObserver);
        IMSocketBase.getInstance().userCallbacks.events.enterSuccessEvent.observeForever(enterSuccessObserver);
        IMSocketBase.getInstance().userCallbacks.events.enterFailEvent.observeForever(enterFailObserver);
        IMSocketBase.getInstance().userCallbacks.events.agreeEvent.observeForever(agreeObserver);
        IMSocketBase.getInstance().userCallbacks.events.rejectEvent.observeForever(rejectObserver);
        IMSocketBase.getInstance().userCallbacks.events.cancelEvent.observeForever(cancelObserver);
        IMSocketBase.getInstance().userCallbacks.events.callEvent.observeForever(callObserver);
        IMSocketBase.getInstance().userCallbacks.events.payEvent.observeForever(payObserver);
    }

    public void setCallListener(CallEventListener listener) {
        callListener = listener;
    }

    /**
     * An existing engine is destroyed before a new one is created; if creation throws, the holder
     * stays null and the method returns before the engine is configured or callType is stored.
     */
    public void initEngine(String agoraAppId, int callType) {
        if (AgoraEngineHolder.engine != null) {
            RtcEngine.destroy();
            AgoraEngineHolder.engine = null;
        }
        try {
            AgoraEngineHolder.engine = AgoraEngineFactory.create(getContext(), agoraAppId, engineHandler);
        } catch (Exception e) {
            AppLog.error("VoiceCallManager", "initializeAgoraEngine fail");
            return;
        }
        AgoraEngineHolder.engine.addHandler(engineHandler);
        // Communication profile, for one-to-one calls in which both users publish.
        AgoraEngineHolder.engine.setChannelProfile(Constants.CHANNEL_PROFILE_COMMUNICATION);
        // Playback frames at 16000 Hz mono with 1024 samples per callback.
        AgoraEngineHolder.engine.setPlaybackAudioFrameParameters(SAMPLE_RATE, AUDIO_CHANNELS, 0, AUDIO_BUFFER_SIZE);
        this.callType = callType;
        // Only video calls enable video and set the encoder; voice calls leave video at the engine
        // default.
        if (callType == TYPE_VIDEO) {
            configureVideoEncoder();
        }
    }

    private void setupRemoteView(int uid) {
        AppLog.info(TAG, "setupRemoteVideo");
        // Skipped once the call is idle; viewListener must be non-null here, since endCall nulls
        // it.
        if (callState.get() == STATE_IDLE) {
            return;
        }
        remoteView = RtcEngine.CreateRendererView(appContext);
        viewListener.showRemoteView(remoteView);
        // Hidden render mode fills the view and crops the video; the canvas binds this view to the
        // given remote uid.
        VideoCanvas remoteCanvas = new VideoCanvas(remoteView, VideoCanvas.RENDER_MODE_HIDDEN, uid);
        AgoraEngineHolder.engine.setupRemoteVideo(remoteCanvas);
    }

    public void startSpeechToText(Context context) {
        if (enterCallSuccessModel == null) {
            AppLog.error(TAG, "not found enterCallSuccessModel data");
            return;
        }
        // Picks the other party's language: if the local user is tinfo, the language comes from
        // finfo, otherwise from tinfo.
        String lg = DataBus.getInstance().getUid().equals(enterCallSuccessModel.tinfo.uid) ? enterCallSuccessModel.finfo.lg : enterCallSuccessModel.tinfo.lg;
        SpeechToTextManager.getInstance().start(context, SAMPLE_RATE, lg);
    }

    private void configureVideoEncoder() {
        AgoraEngineHolder.engine.enableVideo();
        // 840x480 at 15 fps, a target bitrate of 800 Kbps and orientation fixed to portrait.
        VideoEncoderConfiguration configuration = new VideoEncoderConfiguration(VideoEncoderConfiguration.VD_840x480, VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15, 800, VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT);
        AgoraEngineHolder.engine.setVideoEncoderConfiguration(configuration);
    }

    public void setupLocalView() {
        localView = RtcEngine.CreateRendererView(appContext);
        // Places the local preview surface above the remote one so both are visible where they
        // overlap.
        localView.setZOrderMediaOverlay(true);
        viewListener.showLocalView(localView);
        // Uid 0 in the canvas refers to the local user.
        AgoraEngineHolder.engine.setupLocalVideo(new VideoCanvas(localView, VideoCanvas.RENDER_MODE_HIDDEN, 0));
    }

    private Context getContext() {
        return appContext;
    }

    public void joinChannel(String channelId) {
        // Skipped when CONNECTED so a repeated agree does not join twice; with no engine nothing
        // happens and no error is raised.
        if (callState.get() == STATE_CONNECTED) {
            return;
        }
        if (AgoraEngineHolder.engine != null) {
            AgoraEngineHolder.engine.joinChannel(null, channelId, "", DataBus.getInstance().getToken());
        }
    }

    public void leaveChannel() {
        AppLog.info(TAG, "leaveChannel");
        if (AgoraEngineHolder.engine != null) {
            AgoraEngineHolder.engine.leaveChannel();
        }
    }

    /**
     * This and the next two controls need an engine created by initEngine.
     */
    public void muteLocalAudio(boolean mute) {
        AgoraEngineHolder.engine.muteLocalAudioStream(mute);
    }

    public void switchCamera() {
        AgoraEngineHolder.engine.switchCamera();
    }

    public void setSpeakerphone(boolean enabled) {
        AgoraEngineHolder.engine.setEnableSpeakerphone(enabled);
    }

    /**
     * Resets every per-call field and the balance, leaves the channel and detaches the engine
     * callbacks, while the engine itself stays alive until the next initEngine. It sends nothing
     * to the server, so callers report first where needed, as the offline path does with
     * reportRemoteLeft.
     */
    public void endCall() {
        AppLog.info(TAG, "endCall");
        callState.set(STATE_IDLE);
        remoteUserId = "";
        viewListener = null;
        remoteView = null;
        localView = null;
        channelId = null;
        joinedUids.clear();
        pendingMessages.clear();
        CallBalanceManager.reset();
        leaveChannel();
        if (AgoraEngineHolder.engine != null) {
            // With the handler removed, late engine callbacks for this call no longer reach this
            // manager.
            AgoraEngineHolder.engine.removeHandler(engineHandler);
        }
    }

    public LiveData<ApiResponse<VideoCallInfo>> requestCallInfo(String touchedId) {
        // Stored so a later cancelCall targets the same user; the request uses the current
        // callType, and the returned LiveData is handed to CallResultCallback.
        remoteUserId = touchedId;
        MutableLiveData<ApiResponse<VideoCallInfo>> result = new MutableLiveData<>();
        VideoCallBiz.getInstance().applyVideoCall(null, touchedId, callType, new CallResultCallback(result));
        return result;
    }

    public void routeIncomingCall(int type, String uid, String nick, String avatar, String gender, boolean isFollowed, String freetime, String freeTimes) {
        // When a call is in progress a hint toast is shown, chosen by the stored callType and not
        // the requested type, and nothing opens.
        if (callState.get() != STATE_IDLE) {
            ToastUtil.show(appContext, callType == TYPE_VOICE ? R.string.voice_tasking_hint : R.string.video_tasking_hint);
            return;
        }
        // CONNECTED is set before the page opens; a type other than voice or video sets it without
        // opening a page.
        callState.set(STATE_CONNECTED);
        if (type == TYPE_VIDEO) {
            Router.openVideoCall(uid, nick, avatar, gender, isFollowed, freetime, freeTimes);
        } else if (type == TYPE_VOICE) {
            Router.openVoiceCall(uid, nick, avatar, gender, isFollowed, freetime, freeTimes);
        }
    }

    /**
     * cancelCall, declineCall and endCallWithType each set IDLE, send one server request for
     * remoteUserId and then fire quitCallback with no model; none of them leaves the Agora
     * channel.
     */
    public void cancelCall() {
        callState.set(STATE_IDLE);
        VideoCallBiz.getInstance().cancelVideoCall(null, remoteUserId, callType, new CallResultCallback(null));
        quitCallback.call();
    }

    public void declineCall() {
        callState.set(STATE_IDLE);
        // Sends answer code 0 here, while startCallRequest sends 1.
        VideoCallBiz.getInstance().respondVideoCall(null, remoteUserId, callType, 0, new CallResultCallback(null));
        quitCallback.call();
    }

    /**
     * The parameter shadows the callType field, so the response carries the incoming call's type
     * even when it differs from the stored one.
     */
    public void endCallWithType(int callType) {
        callState.set(STATE_IDLE);
        VideoCallBiz.getInstance().respondVideoCall(null, remoteUserId, callType, 0, new CallResultCallback(null));
        quitCallback.call();
    }

    public LiveData<ApiResponse<AdResponseModel>> startCallRequest() {
        // BUSY is set before the answer is sent; the server's reply arrives through the returned
        // LiveData.
        callState.set(STATE_BUSY);
        MutableLiveData<ApiResponse<AdResponseModel>> result = new MutableLiveData<>();
        VideoCallBiz.getInstance().respondVideoCall(null, remoteUserId, callType, 1, new CallResultCallback(result));
        return result;
    }

    public void cancelCallRequest() {
        callState.set(STATE_IDLE);
        // Sends quit code 0 here, while reportRemoteLeft sends 1 when the remote user drops.
        VideoCallBiz.getInstance().quitVideoCall(null, 0, new CallResultCallback(null));
        quitCallback.call();
    }

    public boolean isInCall() {
        // Only CONNECTED counts; a BUSY call, ringing or joining, returns false.
        return callState.get() == STATE_CONNECTED;
    }

    public int getLocalUid() {
        return localUid;
    }

    public int getRemoteUid() {
        return remoteUid;
    }

    /**
     * Starts with an empty VideoCallInfo; fetchCallInfo emits null on failure, so observers must
     * handle null.
     */
    public EventLiveData<VideoCallInfo> callInfo = new EventLiveData<>(new VideoCallInfo());

    public void fetchCallInfo() {
        VideoCallBiz.getInstance().getVideoCallInfo(null, new ResponseCallback<VideoCallInfo>() {
            @Override
            public void onSuccess(String traceId, VideoCallInfo data) {
                callInfo.emit(data);
            }

            @Override
            public void onFailure(String traceId, String errCode, String msg) {
                callInfo.emit(null);
            }
        });
    }

    public boolean isBalanceSufficient() {
        // True only when the remaining amount is strictly above 20000; exactly 20000 counts as
        // insufficient.
        return CallBalanceManager.balance.getRemaining() > 20 * 1000L;
    }

    /**
     * Must remove the same eight observers that registerObservers adds.
     */
    public void unregisterObservers() {
        IMSocketBase.getInstance().userCallbacks.events.quitEvent.removeObserver(quitObserver);
        IMSocketBase.getInstance().userCallbacks.events.enterSuccessEvent.removeObserver(enterSuccessObserver);
        IMSocketBase.getInstance().userCallbacks.events.enterFailEvent.removeObserver(enterFailObserver);
        IMSocketBase.getInstance().userCallbacks.events.agreeEvent.removeObserver(agreeObserver);
        IMSocketBase.getInstance().userCallbacks.events.rejectEvent.removeObserver(rejectObserver);
        IMSocketBase.getInstance().userCallbacks.events.cancelEvent.removeObserver(cancelObserver);
        IMSocketBase.getInstance().userCallbacks.events.callEvent.removeObserver(callObserver);
        IMSocketBase.getInstance().userCallbacks.events.payEvent.removeObserver(payObserver);
    }

    /**
     * Called only from the offline path; it sets IDLE before endCall runs.
     */
    private void reportRemoteLeft() {
        callState.set(STATE_IDLE);
        VideoCallBiz.getInstance().quitVideoCall(null, 1, new CallResultCallback(null));
    }

    /**
     * Called with 1 on the first remote audio frame for voice calls or the first decoded video
     * frame for video calls.
     */
    private void reportCallState(final int state) {
        VideoCallBiz.getInstance().reportCallStatus(null, state, new CallResultCallback(null));
    }

}
