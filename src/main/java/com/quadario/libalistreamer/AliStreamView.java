/*
 * Wraps a live video pusher from the Alivc SDK in a BaseStreamView. initPusher builds a fixed push
 * configuration, creates and initializes the pusher, registers the beauty filter and listeners,
 * and then inflates the SurfaceView preview, whose first surface creation starts the camera
 * preview. Callers then set a URL, start, pause, resume or stop the push, switch the camera and
 * tune beauty levels, with each setter scaling a 0–1 float to the SDK's 0–100 integers. SDK errors
 * and preview start are passed on to the StreamStateListener, and most other SDK events are only
 * logged. release tears the pusher down and resets the surface state and URL, so a later
 * initPusher starts over.
 */
package com.quadario.libalistreamer;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.alivc.component.custom.AlivcLivePushCustomDetect;
import com.alivc.component.custom.AlivcLivePushCustomFilter;
import com.alivc.live.detect.TaoFaceFilter;
import com.alivc.live.filter.TaoBeautyFilter;
import com.alivc.live.pusher.AlivcAudioSampleRateEnum;
import com.alivc.live.pusher.AlivcBeautyLevelEnum;
import com.alivc.live.pusher.AlivcFpsEnum;
import com.alivc.live.pusher.AlivcLivePushCameraTypeEnum;
import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcLivePushError;
import com.alivc.live.pusher.AlivcLivePushErrorListener;
import com.alivc.live.pusher.AlivcLivePushInfoListener;
import com.alivc.live.pusher.AlivcLivePushNetworkListener;
import com.alivc.live.pusher.AlivcLivePusher;
import com.alivc.live.pusher.AlivcPreviewDisplayMode;
import com.alivc.live.pusher.AlivcPreviewOrientationEnum;
import com.alivc.live.pusher.AlivcResolutionEnum;
import com.alivc.live.pusher.SurfaceStatus;
import com.quadario.chatlive.BaseStreamView;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.StreamListeners;
import com.quadario.chatlive.log.AppLog;
import com.quadario.libdd.FirebaseStatistics;

public class AliStreamView extends BaseStreamView {
    private final String tag = "AliStreamView";
    /**
     * Sent as the value of the "failReason" pair in the statistics event raised on both
     * connection-failure callbacks.
     */
    private final String failReason = "1";
    private View parentView;
    private Context context;
    /**
     * May be null, so every forwarding call below checks it first. It is set through
     * setStreamStateListener and can be replaced at any time.
     */
    StreamListeners.StreamStateListener streamStateListener;
    private SurfaceView previewView;
    private String pushUrl;
    /**
     * Follows the preview surface's lifecycle. Only the UNINITED state lets surfaceCreated start
     * the preview, and release puts it back to UNINITED.
     */
    private SurfaceStatus surfaceStatus = SurfaceStatus.UNINITED;
    private AlivcLivePushConfig pushConfig;
    /**
     * Null before initPusher and after release. The null checks in the control and beauty methods
     * depend on this.
     */
    private AlivcLivePusher pusher;
    private TaoFaceFilter faceFilter;
    /**
     * Created by the SDK's customFilterCreate callback and cleared again in customFilterDestroy.
     */
    private TaoBeautyFilter beautyFilter;

    @Override
    public void setStreamStateListener(StreamListeners.StreamStateListener streamStateListener) {
        this.streamStateListener = streamStateListener;
    }

    public AliStreamView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    /**
     * Only this constructor sets parentView, which setupPreview needs to size the preview to the
     * parent.
     */
    public AliStreamView(Context context, View parentView) {
        super(context);
        this.parentView = parentView;
        setContext(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    /**
     * Registered on the preview's holder in setupPreview, so it fires only after initPusher has
     * created the pusher.
     */
    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Trace: the first create moves UNINITED to CREATED and starts the preview, a change
            // sets CHANGED, and a destroy sets DESTROYED. A later create then only moves the state
            // to RECREATED, and this callback makes no second preview call.
            if (surfaceStatus == SurfaceStatus.UNINITED) {
                surfaceStatus = SurfaceStatus.CREATED;
                // The callback stays registered after release, but pusher is null by then, so no
                // preview is started from here.
                if (null != pusher) {
                    try {
                        pusher.startPreviewAysnc(previewView);
                    } catch (IllegalArgumentException e) {
                        e.toString();
                        // Argument and state failures from starting the preview are both reported
                        // as the same generic stream error, with no detail.
                        if(streamStateListener!=null) streamStateListener.onStreamError();
                    } catch (IllegalStateException e) {
                        e.toString();
                        if(streamStateListener!=null) streamStateListener.onStreamError();
                    }
                }
            } else if (surfaceStatus == SurfaceStatus.DESTROYED) {
                surfaceStatus = SurfaceStatus.RECREATED;
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            surfaceStatus = SurfaceStatus.CHANGED;
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            surfaceStatus = SurfaceStatus.DESTROYED;
        }
    };

    /**
     * System errors and SDK errors are both turned into onStreamError. The AlivcLivePushError
     * itself is only received here and is not passed on.
     */
    AlivcLivePushErrorListener errorListener = new AlivcLivePushErrorListener() {
        @Override
        public void onSystemError(AlivcLivePusher pusher, AlivcLivePushError error) {
            AppLog.log(tag, "系统错误回调", new Object[0]);
            if(streamStateListener!=null) streamStateListener.onStreamError();
        }

        @Override
        public void onSDKError(AlivcLivePusher pusher, AlivcLivePushError error) {
            AppLog.log(tag, "SDK错误回调", new Object[0]);
            if(streamStateListener!=null) streamStateListener.onStreamError();
        }
    };

    /**
     * Every callback here logs. Only the two connection-failure callbacks also record a statistics
     * event, and none of them informs the StreamStateListener.
     */
    AlivcLivePushNetworkListener networkListener = new AlivcLivePushNetworkListener() {
        @Override
        public void onNetworkPoor(AlivcLivePusher pusher) {
            AppLog.log(tag, "当前网络质量差", new Object[0]);
        }

        @Override
        public void onNetworkRecovery(AlivcLivePusher pusher) {
            AppLog.log(tag, "网络恢复", new Object[0]);
        }

        @Override
        public void onReconnectStart(AlivcLivePusher pusher) {
            AppLog.log(tag, "开始重连", new Object[0]);
        }

        @Override
        public void onConnectionLost(AlivcLivePusher pusher) {
            AppLog.log(tag, "连接失败", new Object[0]);
            // onConnectFail sends the same event name and the same failReason, so the two cases
            // look the same in the event data.
            FirebaseStatistics.onEventPair("livePushPageFail", new Pair<>("failReason", failReason));
        }

        @Override
        public void onReconnectFail(AlivcLivePusher pusher) {
            AppLog.log(tag, "重连失败", new Object[0]);
        }

        @Override
        public void onReconnectSucceed(AlivcLivePusher pusher) {
            AppLog.log(tag, "重连成功", new Object[0]);
        }
        @Override
        public void onSendDataTimeout(AlivcLivePusher pusher) {
            AppLog.log(tag, "发送数据超时", new Object[0]);
        }
        @Override
        public void onConnectFail(AlivcLivePusher pusher) {
            AppLog.log(tag, "连接失败", new Object[0]);
            FirebaseStatistics.onEventPair("livePushPageFail", new Pair<>("failReason", failReason));
        }
        @Override
        public String onPushURLAuthenticationOverdue(AlivcLivePusher pusher) {
            AppLog.log(tag, "推流Url鉴权过期", new Object[0]);
            return "";
        }
        @Override
        public void onSendMessage(AlivcLivePusher pusher) {
            AppLog.log(tag, "发送SEI消息", new Object[0]);
        }
        @Override
        public void onPacketsLost(AlivcLivePusher pusher) {
            AppLog.log(tag, "推流过程丢包回调", new Object[0]);
        }
    };

    /**
     * Only onPreviewStarted reaches the StreamStateListener. The other push and preview events are
     * logged only.
     */
    AlivcLivePushInfoListener infoListener = new AlivcLivePushInfoListener() {
        @Override
        public void onPreviewStarted(AlivcLivePusher pusher) {
            AppLog.log(tag, "开始预览", new Object[0]);
            if(streamStateListener!=null) streamStateListener.onPreviewStarted();
        }

        @Override
        public void onPreviewStoped(AlivcLivePusher pusher) {
            AppLog.log(tag, "停止预览", new Object[0]);
        }

        @Override
        public void onPushStarted(AlivcLivePusher pusher) {
            AppLog.log(tag, "开始推流", new Object[0]);
        }

        @Override
        public void onFirstAVFramePushed(AlivcLivePusher pusher) {
            AppLog.log(tag, "发送第一个音视频包成功", new Object[0]);
        }

        @Override
        public void onPushPauesed(AlivcLivePusher pusher) {
            AppLog.log(tag, "推流暂停", new Object[0]);
        }

        @Override
        public void onPushResumed(AlivcLivePusher pusher) {
            AppLog.log(tag, "推流恢复", new Object[0]);
        }

        @Override
        public void onPushStoped(AlivcLivePusher pusher) {
            AppLog.log(tag, "推流停止", new Object[0]);
        }

        @Override
        public void onPushRestarted(AlivcLivePusher pusher) {
            AppLog.log(tag, "推流重启通", new Object[0]);
        }

        @Override
        public void onFirstFramePreviewed(AlivcLivePusher pusher) {
            AppLog.log(tag, "首帧渲染", new Object[0]);
        }

        @Override
        public void onDropFrame(AlivcLivePusher pusher, int countBefore, int countAfter) {
            // Logs the two frame counts exactly as the SDK reports them.
            AppLog.log(tag, "丢帧 >>>当前:"+countBefore+"  目标:"+countAfter, new Object[0]);
        }

        @Override
        public void onAdjustBitRate(AlivcLivePusher pusher, int currentBitrate, int targetBitrate) {
            // Logs the current and target bitrate values passed in by the SDK.
            AppLog.log(tag, "调整码率 >>>当前:"+currentBitrate+"  目标:"+targetBitrate, new Object[0]);
        }

        @Override
        public void onAdjustFps(AlivcLivePusher pusher, int currentFps, int targetFps) {
            AppLog.log(tag, "调整帧率 >>>当前:"+currentFps+"  目标:"+targetFps, new Object[0]);
        }
    };

    AlivcLivePushCustomDetect customDetect = new AlivcLivePushCustomDetect() {
        @Override
        public void customDetectCreate() {
            faceFilter = new TaoFaceFilter(context);
            faceFilter.customDetectCreate();
        }

        @Override
        public long customDetectProcess(long data, int width, int height, int rotation, int format, long extra) {
            if (faceFilter != null) {
                return faceFilter.customDetectProcess(data, width, height, rotation, format, extra);
            }
            return 0;
        }

        @Override
        public void customDetectDestroy() {
            if (faceFilter != null) {
                faceFilter.customDetectDestroy();
            }
        }
    };

    /**
     * Handed to the pusher in initPusher. The SDK creates the filter, sends parameter and switch
     * updates, runs customFilterProcess on each frame's texture, and finally destroys it.
     */
    AlivcLivePushCustomFilter customFilter =  new AlivcLivePushCustomFilter() {

        public void customFilterCreate() {
            beautyFilter = new TaoBeautyFilter();
            beautyFilter.customFilterCreate();
        }

        public void customFilterUpdateParam(float fSkinSmooth, float fWhiten, float fWholeFacePink, float fThinFaceHorizontal, float fCheekPink, float fShortenFaceVertical, float fBigEye) {
            // Ignored when the filter has not been created yet or has already been destroyed.
            if (beautyFilter != null) {
                beautyFilter.customFilterUpdateParam(fSkinSmooth, fWhiten, fWholeFacePink, fThinFaceHorizontal, fCheekPink, fShortenFaceVertical, fBigEye);
            }
        }

        public void customFilterSwitch(boolean open) {
            if (beautyFilter != null) {
                beautyFilter.customFilterSwitch(open);
            }
        }

        public int customFilterProcess(int texture, int textureWidth, int textureHeight, long extra) {
            // While beautyFilter is null, frames are not lost: the input texture id is returned
            // unchanged, so the image passes through unfiltered.
            if (beautyFilter != null) {
                return beautyFilter.customFilterProcess(texture, textureWidth, textureHeight, extra);
            }

            return texture;
        }

        public void customFilterDestroy() {
            if (beautyFilter != null) {
                beautyFilter.customFilterDestroy();
            }
            // Clearing the field turns later update, switch and process calls into no-ops or
            // pass-through until customFilterCreate runs again.
            beautyFilter = null;
        }
    };
    @Override
    public void initPusher() {
        super.initPusher();

        // Each call to initPusher builds a new config. The video bitrate starts at 800 and can
        // move between the minimum of 400 and the target of 1200, and the audio rate works out to
        // 48 * 1000 = 48000.
        pushConfig = new AlivcLivePushConfig();

        // 设置分辨率
        pushConfig.setResolution(AlivcResolutionEnum.RESOLUTION_540P);

        // 设置音频采样频率 44100Hz
        pushConfig.setAudioSamepleRate(AlivcAudioSampleRateEnum.AUDIO_SAMPLE_RATE_44100);

        // 设置初始码率
        pushConfig.setInitialVideoBitrate(800);
        // 设置目标码率
        pushConfig.setTargetVideoBitrate(1200);
        // 设置最小码率
        pushConfig.setMinVideoBitrate(400);

        // 音频编码码率48kb
        pushConfig.setAudioBitRate(48 * 1000);

        // 设置网络重试阈值
        pushConfig.setConnectRetryCount(5);

        // 设置重连间隔
        pushConfig.setConnectRetryInterval(1000);

        // 设置视频采集帧率
        pushConfig.setFps(AlivcFpsEnum.FPS_20);

        //丢帧追帧需要设置编码时图像帧率
        pushConfig.setMinFps(AlivcFpsEnum.FPS_10);

        // 设置自动对焦
        pushConfig.setAutoFocus(true);

        //设置预览方向---竖屏预览
        pushConfig.setPreviewOrientation(AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT);

        //设定为前置摄像头
        pushConfig.setCameraType(AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT);

        //打开关闭美颜
        pushConfig.setBeautyOn(true);

        //美颜等级
        pushConfig.setBeautyLevel(AlivcBeautyLevelEnum.BEAUTY_Professional);

        // 设置美白程度，取值范围[0, 100]
        pushConfig.setBeautyWhite(70);

        // 设置磨皮程度，取值范围[0, 100]
        pushConfig.setBeautyBuffing(40);

        // 设置红润程度，取值范围[0, 100]
        pushConfig.setBeautyRuddy(40);

        // 设置美大眼程度，取值范围[0, 100]
        pushConfig.setBeautyBigEye(0);

        // 设置美瘦脸程度，取值范围[0, 100]
        pushConfig.setBeautyThinFace(0);

        // 设置美缩脸程度，取值范围[0, 100]
        pushConfig.setBeautyShortenFace(0);

        // 设置腮红程度，取值范围[0, 100]
        pushConfig.setBeautyCheekPink(0);

        // With aspect fill, the preview fills the view while keeping the camera image's aspect
        // ratio.
        pushConfig.setPreviewDisplayMode(AlivcPreviewDisplayMode.ALIVC_LIVE_PUSHER_PREVIEW_ASPECT_FILL);

        pusher = new AlivcLivePusher();
        // The configuration must be complete before this call, because this is where it is handed
        // to the pusher.
        pusher.init(context, pushConfig);


        // The filter hook is attached here. The beauty values set above are the starting levels,
        // and the setBeauty methods below change them later.
        pusher.setCustomFilter(customFilter);

        pusher.setLivePushInfoListener(infoListener);

        pusher.setLivePushNetworkListener(networkListener);

        pusher.setLivePushErrorListener(errorListener);

        // Runs last, so the surface callback it registers always finds an initialized pusher when
        // the surface is first created.
        setupPreview();
    }
    /**
     * Sizing to the parent needs parentView, which only the (Context, View) constructor sets;
     * without it the layout's own size is kept.
     */
    private void setupPreview() {
        // Inflates with this view as the root, so preview_view becomes a child of this view.
        LayoutInflater.from(context).inflate(R.layout.pl_libalistreamer_alistreamview, this, true);
        previewView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = previewView.getHolder();
        surfaceHolder.addCallback(surfaceCallback);

        // The cast requires preview_view's parent in the inflated layout to be a FrameLayout.
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) previewView.getLayoutParams();

        // Size the preview to the parent view once it has been measured
        if (parentView != null)
        parentView.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Removing the listener first makes this a one-time resize. Returning true
                        // lets the current draw go ahead.
                        parentView.getViewTreeObserver().removeOnPreDrawListener(this);
                        // For example, a parent measured at 1080 x 1920 makes the preview 1080
                        // wide and 1920 high.
                        layoutParams.height = parentView.getMeasuredHeight();
                        layoutParams.width = parentView.getMeasuredWidth();
                        previewView.setLayoutParams(layoutParams);
                        return true;
                    }
                });
    }

    @Override
    public void setPushUrl(String url) {
        // Only stored here. The URL takes effect on the next startPush, and release clears it.
        pushUrl = url;
    }

    @Override
    public void startPush() {
        // TextUtils.isEmpty is true for both null and "", so startPush does nothing until a
        // non-empty URL is set again with setPushUrl.
        if (!TextUtils.isEmpty(pushUrl)) {
            try {
                // The start is asynchronous, and any exception is swallowed. Progress only shows
                // up through infoListener, networkListener and errorListener.
                pusher.startPushAysnc(pushUrl);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void stopPush() {
        try {
            // Exceptions are dropped, so calling this when no push is running has no visible
            // effect.
            pusher.stopPush();
        } catch (Exception e) {
        }
    }

    @Override
    public void pausePush() {
        if(pusher!=null){
            if (null != pusher) {
                try {
                    // A state exception from pausing, for example when there is nothing to pause,
                    // is printed and not passed on.
                    pusher.pause();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void resumePush() {
        if(pusher != null){
            try {
                // State and argument exceptions from resuming are printed only. The listener is
                // not told.
                pusher.resume();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void switchCamera() {
        if(pusher != null) {
            try {
                // The camera starts as the front camera from the config, and each call switches to
                // the other camera. Failures are ignored.
                pusher.switchCamera();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void setEncodingMirror(boolean isMirror) {
        if(pusher != null) {
            try {
                // Changes mirroring of the pushed stream through setPushMirror. Errors are
                // swallowed.
                pusher.setPushMirror(isMirror);
            } catch (Exception e) {
            }
        }

    }

    @Override
    public void release() {
        // Push and preview are each stopped in their own try block, so a failure in one does not
        // stop the next step. The pusher is then destroyed and dropped, and the surface state and
        // URL are reset so a later initPusher can start the preview again.
        if(pusher != null) {
            try {
                pusher.stopPush();
            } catch (Exception e) {
            }
            try {
                pusher.stopPreview();
            } catch (Exception e) {
            }
            pusher.destroy();
            pusher.setLivePushInfoListener(null);
            pusher = null;
            surfaceStatus = SurfaceStatus.UNINITED;
            pushUrl = "";
        }
    }
    @Override
    public void setBeautyWhite(float beauty) {
        if(pusher != null) {
            // Maps the 0–1 input onto the SDK's 0–100 scale with a truncating cast. For example,
            // 0.7 becomes 70 and 0.555 becomes 55.
            int iBeauty = (int) (beauty * 100);
            try {
                pusher.setBeautyWhite(iBeauty);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void setBeautyLargeEye(float beauty) {
        if(pusher != null) {
            // Uses the same float-to-percent scaling for the big-eye level.
            int iBeauty = (int) (beauty * 100);
            try {
                pusher.setBeautyBigEye(iBeauty);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void setBeautyRed(float beauty) {
        if(pusher != null) {
            // Here setBeautyRed drives the SDK's ruddy level on the 0–100 scale.
            int iBeauty = (int) (beauty * 100);
            try {
                pusher.setBeautyRuddy(iBeauty);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void setBeautySmooth(float beauty) {
        if(pusher != null) {
            // Smoothing maps to the buffing level after the same times-100 truncation.
            int iBeauty = (int) (beauty * 100);
            try {
                pusher.setBeautyBuffing(iBeauty);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void setBeautyShrinkFace(float beauty) {
        if(pusher != null) {
            int iBeauty = (int) (beauty * 100);
            try {
                // The shrink-face setting is applied as the slim-face level.
                pusher.setBeautySlimFace(iBeauty);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void setBeautyShrinkJaw(float beauty) {
        if(pusher != null) {
            int iBeauty = (int) (beauty * 100);
            try {
                // The shrink-jaw setting is applied as the shorten-face level, using the same 0–1
                // to 0–100 conversion.
                pusher.setBeautyShortenFace(iBeauty);
            } catch (Exception e) {
            }
        }
    }
}
