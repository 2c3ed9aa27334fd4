/*
 * Wraps the KSYStreamer live-push library in a BaseStreamView. prepare() inflates the layout,
 * sizes the GL preview to the display, sets the streamer's default parameters and starts the
 * camera preview, so it must run before any other method touches streamer. Later calls such as
 * setPushUrl, setResolution, setFps and startStream forward to that one streamer instance, and
 * onPause, onResume and release follow the host's lifecycle. Library callbacks come back through
 * infoListener and errorListener. These log codes, report camera readiness or stream failure to
 * the StreamStateListener, and start or stop the once-per-second bitrateReporter that feeds the
 * StreamNetworkSpeedListener. The beauty setters act on the first filter held by the streamer's
 * image filter manager.
 */
package com.quadario.chatlive.kstreamer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.quadario.chatlive.BaseStreamView;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.StreamConfig;
import com.quadario.chatlive.stream.Screenshot;
import com.quadario.chatlive.stream.StreamListeners;
import com.quadario.chatlive.log.AppLog;
import com.ksyun.media.streamer.capture.ViewCapture;
import com.ksyun.media.streamer.capture.camera.CameraTouchHelper;
import com.ksyun.media.streamer.filter.imgtex.ImgBeautyDenoiseFilter;
import com.ksyun.media.streamer.filter.imgtex.ImgBeautyIllusionFilter;
import com.ksyun.media.streamer.filter.imgtex.ImgBeautyProFilter;
import com.ksyun.media.streamer.filter.imgtex.ImgBeautySkinWhitenFilter;
import com.ksyun.media.streamer.filter.imgtex.ImgBeautySmoothFilter;
import com.ksyun.media.streamer.filter.imgtex.ImgBeautySoftFilter;
import com.ksyun.media.streamer.filter.imgtex.ImgBeautySpecialEffectsFilter;
import com.ksyun.media.streamer.filter.imgtex.ImgBeautyStylizeFilter;
import com.ksyun.media.streamer.filter.imgtex.ImgFilterBase;
import com.ksyun.media.streamer.filter.imgtex.ImgTexFilterBase;
import com.ksyun.media.streamer.kit.KSYStreamer;
import com.ksyun.media.streamer.logstats.StatsLogReport;
import com.ksyun.media.streamer.util.gles.GLRender;
import com.lht.paintview.PaintView;

import java.util.List;

/**
 * @Descrip 金山推流view
 */

public class KStreamerView extends BaseStreamView {

    /**
     * Host context saved by both constructors and used by initView to inflate. initView also casts
     * getContext() to Activity, so this view must live inside an Activity.
     */
    private Context context;

    private Handler handler;
    /**
     * Created in prepare() and dereferenced by nearly every other method, so calling those methods
     * before prepare() throws a NullPointerException.
     */
    private KSYStreamer streamer;
    private final String logTag = "KStreamView";
    /**
     * Taken from the base class in initView. prepare reads portrait, hardwareEncoding, frontCamera
     * and frontCameraMirror from it, and setResolution reads portrait.
     */
    private StreamConfig.InitParams initParams;
    private boolean useFrontCamera = false;
    private ViewCapture viewCapture;

    private GLSurfaceView cameraPreviewView;
    private CameraHintView cameraHintView;
    private PaintView paintView;

    /**
     * Assigned through setStreamStateListener and may stay null, so every use in the callbacks is
     * guarded.
     */
    StreamListeners.StreamStateListener streamStateListener;
    /**
     * Fed by bitrateReporter once the stream has opened.
     */
    StreamListeners.StreamNetworkSpeedListener streamNetworkSpeedListener;

    public KStreamerView(Context context) {
        super(context);
        setContext(context);
    }

    public KStreamerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    /**
     * 初始化view
     */
    private void initView() {
        // Must be read before prepare uses initParams for encoder, camera and rotation choices.
        initParams = getInitParams();
        // attachToRoot is true, so the inflated children join this view, which lets the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.pl_libkstreamer_kstreamerview, this, true);
        cameraHintView = (CameraHintView) findViewById(R.id.camera_hint);
        cameraPreviewView = (GLSurfaceView) findViewById(R.id.camera_preview);
        paintView = (PaintView) findViewById(R.id.view_paint);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) cameraPreviewView.getLayoutParams();
        // Stretches the preview to the full default display size. The cast throws
        // ClassCastException if the context is not an Activity.
        layoutParams.height = ((Activity)getContext()).getWindowManager().getDefaultDisplay().getHeight();
        layoutParams.width = ((Activity)getContext()).getWindowManager().getDefaultDisplay().getWidth();
        cameraPreviewView.setLayoutParams(layoutParams);
    }

    @Override
    public void prepare() {
        // Inflation happens here and not in the constructors, so the child views and initParams
        // exist only after prepare().
        initView();

        handler = new Handler();

        streamer = new KSYStreamer(context);
        // 设置默认的推流参数
        streamer.setAudioBitrate(48000);
        streamer.setAudioSampleRate(44100);
        streamer.setPreviewResolution(3);
        streamer.setCameraCaptureResolution(3);
        streamer.setTargetResolution(3);
        streamer.setVideoCodecId(1);
        // The encode method is chosen from the hardwareEncoding flag.
        streamer.setEncodeMethod(initParams.hardwareEncoding ? 2 : 3);
        streamer.setDisplayPreview(cameraPreviewView);
        streamer.setEnableRepeatLastFrame(false);
        streamer.setEnableAutoRestart(true, 3000);
        // Camera facing and front mirroring come from initParams at prepare time;
        // setEncodingMirror can change mirroring later.
        streamer.setCameraFacing(initParams.frontCamera ? 1 : 0);
        streamer.setFrontCameraMirror(initParams.frontCameraMirror);
        streamer.setMuteAudio(false);
        streamer.setEnableAudioPreview(false);
        // Portrait keeps frames unrotated; every other case rotates them by 90 degrees.
        if (initParams != null && initParams.portrait) {
            streamer.setRotateDegrees(0);
        } else {
            streamer.setRotateDegrees(90);
        }
        // 设置事件回调
        streamer.setOnInfoListener(infoListener);
        streamer.setOnErrorListener(errorListener);
        streamer.setOnLogEventListener(logEventListener);

        // On any filter error the manager falls back to filter id 0, so a failing effect is
        // swapped out and not kept in the chain.
        streamer.getImgTexFilterMgt().setOnErrorListener(new ImgFilterBase.OnErrorListener() {
            @Override
            public void onError(ImgTexFilterBase filter, int errno) {
                streamer.getImgTexFilterMgt().setFilter(streamer.getGLRender(), 0);
            }
        });

        // Touch gestures on the preview are handed to the streamer's camera capture through this
        // helper, with the refocus delay set to zero.
        CameraTouchHelper cameraTouchHelper = new CameraTouchHelper();
        cameraTouchHelper.setCameraCapture(streamer.getCameraCapture());
        // set CameraHintView to show focus rect and zoom ratio
        cameraTouchHelper.setRefocusDelay(0);
        cameraPreviewView.setOnTouchListener(cameraTouchHelper);
        cameraTouchHelper.setCameraHintView(cameraHintView);

        // 设置默认变现效果
        streamer.getImgTexFilterMgt().setFilter(streamer.getGLRender(), 20);

        // 开启camera数据采集用于预览
        streamer.startCameraPreview();
    }

    @Override
    public void onResume() {
        // The preview surface is attached again before preview restarts, because onPause stopped
        // the preview.
        streamer.setDisplayPreview(cameraPreviewView);
        streamer.startCameraPreview();
        streamer.onResume();
        // Reverses onPause, which switched to dummy audio capture while the view was in the
        // background.
        streamer.setUseDummyAudioCapture(false);
        cameraHintView.reset();
    }

    @Override
    public void onPause() {
        // The steps run in the reverse order of onResume. Dummy audio capture replaces real
        // capture while paused.
        streamer.onPause();
        streamer.stopCameraPreview();
        streamer.setUseDummyAudioCapture(true);
    }

    @Override
    public void release() {
        // 去除回调监听
        streamer.setOnInfoListener(null);
        streamer.setOnErrorListener(null);
        streamer.setOnLogEventListener(null);
        // Cancels the pending bitrateReporter so it cannot run against a released streamer.
        removeCallbacks(bitrateReporter);
        streamer.release();
    }

    @Override
    public void onDestroy() {
    }

    /**
     * 开启推流
     */
    @Override
    public void startStream() {
        streamer.startStream();
    }

    @Override
    public void stopStream() {
        // The reporter is cancelled first so no speed is reported after stop. It is posted again
        // only when the next open-success info arrives.
        removeCallbacks(bitrateReporter);
        streamer.stopStream();
    }

    /**
     * Matches the capture to the streamer's current target size and fps and starts capturing
     * paintView. It does nothing while viewCapture is null.
     */
    private void startViewCapture() {
        if (viewCapture != null) {
            viewCapture.setTargetResolution(streamer.getTargetWidth(), streamer.getTargetHeight());
            viewCapture.setUpdateFps(streamer.getTargetFps());
            viewCapture.start(paintView);
        }
    }

    private void stopViewCapture() {
        if (viewCapture != null) {
            viewCapture.stop();
        }
    }

    /**
     * 切换前后置摄像头
     */
    @Override
    public void switchCamera() {
        streamer.switchCamera();
    }

    @Override
    public void setMuted(boolean muted) {
        streamer.setMuteAudio(muted);
    }

    @Override
    public void turnOnTorch() {
        streamer.toggleTorch(true);
    }

    @Override
    public void turnOffTorch() {
        streamer.toggleTorch(false);
    }

    @Override
    public void setEncodingMirror(boolean mirror) {
        // Changes front-camera mirroring after prepare, which seeds it from
        // initParams.frontCameraMirror.
        streamer.setFrontCameraMirror(mirror);
    }

    /**
     * 设置帧率
     * @param fps fps
     */
    @Override
    public void setFps(int fps) {
        // Preview and encoding target are given the same fps.
        streamer.setPreviewFps(fps);
        streamer.setTargetFps(fps);
    }

    /**
     * 设置推流码率
     * @param bitRate 码率
     */
    @Override
    public void setBitrate(int bitRate) {
        bitRate /= 1024;
        // fixed rates; the passed value is not used
        streamer.setVideoKBitrate(1000, 1200, 800);
    }

    /**
     * 设置分辨率
     * @param res1 值
     * @param res2 值
     */
    @Override
    public void setResolution(int res1, int res2) {
        // Orientation alone decides which side becomes the width. For example, setResolution(1280,
        // 720) or (720, 1280) sets 720x1280 in portrait and 1280x720 in landscape.
        int max = Math.max(res1, res2);
        int min = Math.min(res1, res2);
        //默认高的值较大设置为height
        if (initParams.portrait) {
            //竖屏
            streamer.setTargetResolution(min, max);
        } else {
            //横屏
            streamer.setTargetResolution(max, min);
        }
    }

    /**
     * 设置推流地址
     * @param url 推流地址
     */
    @Override
    public void setPushUrl(String url) {
        streamer.setUrl(url);
    }

    /**
     * 美白
     * @param value 百分比
     */
    @Override
    public void setBeautyWhite(float value) {
        // Only the first filter in the chain is adjusted. A null or empty list, or a filter
        // without whiten support, makes this a no-op.
        List<ImgFilterBase> filters = streamer.getImgTexFilterMgt().getFilter();
        if (filters == null || filters.isEmpty()) {
            return;
        }
        ImgFilterBase imgFilterBase = filters.get(0);
        if (imgFilterBase.isWhitenRatioSupported()) {
            imgFilterBase.setWhitenRatio(value);
        }
    }

    /**
     * 美颜
     * @param value 百分比
     */
    @Override
    public void setBeautyRed(float value) {
        // Same pattern as setBeautyWhite, applied to the ruddy ratio of the first filter only.
        List<ImgFilterBase> filters = streamer.getImgTexFilterMgt().getFilter();
        if (filters == null || filters.isEmpty()) {
            return;
        }
        ImgFilterBase imgFilterBase = filters.get(0);
        if (imgFilterBase.isRuddyRatioSupported()) {
            imgFilterBase.setRuddyRatio(value);
        }
    }

    /**
     * 磨皮
     * @param value 百分比
     */
    @Override
    public void setBeautySmooth(float value) {
        // Same pattern again for the grind ratio; filters that don't support it are left
        // untouched.
        List<ImgFilterBase> filters = streamer.getImgTexFilterMgt().getFilter();
        if (filters == null || filters.isEmpty()) {
            return;
        }
        ImgFilterBase imgFilterBase = filters.get(0);
        if (imgFilterBase.isGrindRatioSupported()) {
            imgFilterBase.setGrindRatio(value);
        }
    }

    /**
     * 变现
     * @param type 变现效果对应类型
     */
    @Override
    public void setBeautyFilter(int type) {
        ImgFilterBase filter;
        // Returns before building anything when no filter is active, since replaceFilter needs a
        // first filter to swap out.
        List<ImgFilterBase> filters = streamer.getImgTexFilterMgt().getFilter();
        if (filters == null || filters.isEmpty()) {
            return;
        }
        // Types 0, 6 and every unknown value, including negatives, select the pro beauty filter;
        // types 1 to 5 select fixed beauty filters.
        switch (type) {
            case 0:
                filter = new ImgBeautyProFilter(streamer.getGLRender(), getContext());
                break;
            case 1:
                filter = new ImgBeautySoftFilter(streamer.getGLRender());
                break;
            case 2:
                filter = new ImgBeautySkinWhitenFilter(streamer.getGLRender());
                break;
            case 3:
                filter = new ImgBeautyIllusionFilter(streamer.getGLRender());
                break;
            case 4:
                filter = new ImgBeautyDenoiseFilter(streamer.getGLRender());
                break;
            case 5:
                filter = new ImgBeautySmoothFilter(streamer.getGLRender(), getContext());
                break;
            case 6:
                filter = new ImgBeautyProFilter(streamer.getGLRender(), getContext());
                break;
            // special effect filters start at type 7
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
                // The effect index is type minus 7, so types 7 to 21 map to indices 0 to 14; for
                // example, type 9 gives 2.
                filter = new ImgBeautySpecialEffectsFilter(streamer.getGLRender(), getContext(), type - 7);
                break;
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
                // Types 22 to 27 map to stylize indices 1 to 6.
                filter = new ImgBeautyStylizeFilter(streamer.getGLRender(), getContext(), type - 21);
                break;
            case 28:
            case 29:
            case 30:
            case 31:
                // Types 28 to 31 map to indices 8 to 11, skipping 7.
                filter = new ImgBeautyStylizeFilter(streamer.getGLRender(), getContext(), type - 20);
                break;
            case 32:
                // Type 32 maps to index 13, skipping 12.
                filter = new ImgBeautyStylizeFilter(streamer.getGLRender(), getContext(), type - 19);
                break;
            case 33:
            case 34:
                // Types 33 and 34 map to 15 and 16, skipping 14.
                filter = new ImgBeautyStylizeFilter(streamer.getGLRender(), getContext(), type - 18);
                break;
            default:
                filter = new ImgBeautyProFilter(streamer.getGLRender(), getContext());
                break;
        }
        ImgFilterBase filter1 = filters.get(0);
        // The new filter takes the first slot, so the later whiten, ruddy and grind setters act on
        // it.
        streamer.getImgTexFilterMgt().replaceFilter(filter1, filter);
    }

    @Override
    public void takeScreenshot(final Screenshot.ScreenshotCallback callback) {
        // A null callback returns early, so no screenshot is requested.
        if (callback == null) {
            return;
        }
        streamer.requestScreenShot(new GLRender.ScreenShotListener() {
            @Override
            public void onBitmapAvailable(Bitmap bitmap) {
                // The bitmap goes through ScreenShotHelper, and its result, not the raw bitmap, is
                // passed to the callback.
                ScreenShotHelper helper = new ScreenShotHelper(getContext());
                helper.process(getContext(), bitmap);
                callback.onScreenshot(helper.getResult());
            }
        });
    }

    /**
     * 设置推流状态监听
     * @param listener
     */
    @Override
    public void setStreamStateListener(StreamListeners.StreamStateListener listener) {
        this.streamStateListener = listener;
    }

    private void onErrorRecovery() {

    }

    /**
     * Reports upload speed by dividing the current upload kilobit rate by 8 with integer division,
     * giving kilobytes; for example, 800 becomes 100. It posts itself again, so it keeps running
     * until removeCallbacks in stopStream or release.
     */
    private Runnable bitrateReporter = new Runnable() {
        @Override
        public void run() {
            streamNetworkSpeedListener.onNetworkSpeed(streamer.getCurrentUploadKBitrate()/8);
            // Posted on this view rather than on the handler field, which is why the
            // removeCallbacks calls on this view cancel it.
            KStreamerView.this.postDelayed(this, 1000);
        }
    };

    /**
     * 设置推流网速监听
     * @param listener
     */
    @Override
    public void setStreamNetworkSpeedListener(StreamListeners.StreamNetworkSpeedListener listener) {
        this.streamNetworkSpeedListener = listener;
    }

    @Override
    public void setUseFrontCamera(boolean useFrontCamera) {
        this.useFrontCamera = useFrontCamera;
    }

    /**
     * Returns null until prepare() has run initView.
     */
    public GLSurfaceView getCameraPreviewFrameView() {
        return cameraPreviewView;
    }

    private KSYStreamer.OnInfoListener infoListener = new KSYStreamer.OnInfoListener() {
        @Override
        public void onInfo(int what, int msg1, int msg2) {
            // Codes are matched by their raw values, and the log text names each one.
            switch (what) {
                case 0:
                    AppLog.info(logTag, "KSY_STREAMER_OPEN_STREAM_SUCCESS", new Object[0]);
                    // The first speed report comes 3000 ms after the stream opens, then one every
                    // 1000 ms.
                    postDelayed(bitrateReporter, 3000);
                    break;
                case 3001:
                    AppLog.info(logTag, "KSY_STREAMER_FRAME_SEND_SLOW " + msg1 + "ms", new Object[0]);
                    break;
                case 3002:
                    // msg1 is divided by 1000 with integer division before logging.
                    AppLog.info(logTag, "BW raise to " + msg1 / 1000 + "kbps", new Object[0]);
                    break;
                case 3003:
                    AppLog.info(logTag, "BW drop to " + msg1 / 1000 + "kpbs", new Object[0]);
                    break;
                case 1000:
                    AppLog.info(logTag, "KSY_STREAMER_CAMERA_INIT_DONE", new Object[0]);
                    // Camera parameters are adjusted only when a state listener is set. Without
                    // one, the camera keeps its defaults and no ready event is sent.
                    if (streamStateListener != null) {
                        Camera.Parameters cameraParameters = streamer.getCameraCapture().getCameraParameters();
                        // When the parameters come back null, only onCameraReady fires.
                        if (cameraParameters != null) {
                            cameraParameters.setAntibanding("50hz"); //抗闪光灯打开
                            cameraParameters.setFocusMode("auto");
                            streamer.getCameraCapture().setCameraParameters(cameraParameters);
                        }
                        streamStateListener.onCameraReady();
                    }
                    break;
                default:
                    AppLog.info(logTag, "OnInfo: " + what + " msg1: " + msg1 + " msg2: " + msg2, new Object[0]);
            }
        }
    };

    private StatsLogReport.OnLogEventListener logEventListener = new StatsLogReport.OnLogEventListener() {
        @Override
        public void onLogEvent(StringBuilder singleLogContent) {
            // Library stats lines go only to logcat, not to AppLog.
            Log.i(logTag, "***onLogEvent : " + singleLogContent.toString());
        }
    };

    private KSYStreamer.OnErrorListener errorListener = new KSYStreamer.OnErrorListener() {
        @Override
        public void onError(int what, int msg1, int msg2) {
            // The first switch only logs, except for the four network codes -1009, -1006, -1010
            // and -1007, which also call onStreamFailed.
            switch (what) {
                case -1004:
                    Log.d(logTag, "KSY_STREAMER_VIDEO_ENCODER_ERROR_UNSUPPORTED");
                    break;
                case -1003:
                    Log.d(logTag, "KSY_STREAMER_VIDEO_ENCODER_ERROR_UNKNOWN");
                    break;
                case -1008:
                    Log.d(logTag, "KSY_STREAMER_AUDIO_ENCODER_ERROR_UNSUPPORTED");
                    break;
                case -1011:
                    Log.d(logTag, "KSY_STREAMER_AUDIO_ENCODER_ERROR_UNKNOWN");
                    break;
                case -2003:
                    Log.d(logTag, "KSY_STREAMER_AUDIO_RECORDER_ERROR_START_FAILED");
                    break;
                case -2005:
                    Log.d(logTag, "KSY_STREAMER_AUDIO_RECORDER_ERROR_UNKNOWN");
                    break;
                case -2002:
                    Log.d(logTag, "KSY_STREAMER_CAMERA_ERROR_START_FAILED");
                    break;
                case -2007:
                    Log.d(logTag, "KSY_STREAMER_CAMERA_ERROR_EVICTED");
                    break;
                case -2001:
                    Log.d(logTag, "KSY_STREAMER_CAMERA_ERROR_UNKNOWN");
                    break;
                case -2006:
                    Log.d(logTag, "KSY_STREAMER_CAMERA_ERROR_SERVER_DIED");
                    break;
                case -1009:
                    Log.d(logTag, "KSY_STREAMER_ERROR_DNS_PARSE_FAILED");
                    if (streamStateListener != null) {
                        streamStateListener.onStreamFailed();
                    }
                    break;
                case -1006:
                    Log.d(logTag, "KSY_STREAMER_ERROR_CONNECT_FAILED");
                    if (streamStateListener != null) {
                        streamStateListener.onStreamFailed();
                    }
                    break;
                case -1010:
                    Log.d(logTag, "KSY_STREAMER_ERROR_PUBLISH_FAILED");
                    if (streamStateListener != null) {
                        streamStateListener.onStreamFailed();
                    }
                    break;
                case -1007:
                    Log.d(logTag, "KSY_STREAMER_ERROR_CONNECT_BREAKED");
                    if (streamStateListener != null) {
                        streamStateListener.onStreamFailed();
                    }
                    break;
                case -2004:
                    Log.d(logTag, "KSY_STREAMER_ERROR_AV_ASYNC " + msg1 + "ms");
                    break;
                default:
                    Log.d(logTag, "what=" + what + " msg1=" + msg1 + " msg2=" + msg2);
                    break;
            }
            // The second switch chooses the recovery. Encoder errors stop the stream, camera
            // errors stop only the preview, and the listed audio codes and -4000 to -4004 do
            // nothing. Every other code, including the network failures and -2004, stops the
            // stream. For example, -1006 logs, reports onStreamFailed, then stopStream cancels
            // bitrateReporter and stops the streamer.
            switch (what) {
                // video encoder errors
                case -1004:
                case -1003:
                    onErrorRecovery();
                    stopStream();
                    break;
                // camera errors
                case -2001:
                case -2002:
                case -2006:
                case -2007:
                    // The stream itself is left running; only the camera preview stops.
                    streamer.stopCameraPreview();
                    break;
                // audio recorder errors and codes -4000 to -4004 need no action
                case -2003:
                case -2005:
                case -4000:
                case -4001:
                case -4002:
                case -4003:
                case -4004:
                    break;
                default:
                    stopStream();
                    break;
            }
        }
    };


}
