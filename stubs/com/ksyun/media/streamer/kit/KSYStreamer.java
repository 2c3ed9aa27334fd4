// Stand-in for the KSYun streamer SDK (com.ksyun.media.streamer.kit.KSYStreamer), written from the app's
// callers. No camera is opened and nothing is encoded or sent: the settings are kept, startCameraPreview
// reports camera init done (1000) and startStream stream opened (0) to the OnInfoListener on the main thread;
// the upload bitrate is 0 and screenshots are blank frames of the target size.
package com.ksyun.media.streamer.kit;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.ksyun.media.streamer.capture.CameraCapture;
import com.ksyun.media.streamer.filter.imgtex.ImgTexFilterMgt;
import com.ksyun.media.streamer.logstats.StatsLogReport;
import com.ksyun.media.streamer.util.gles.GLRender;

public class KSYStreamer {
    public static final int KSY_STREAMER_OPEN_STREAM_SUCCESS = 0;
    public static final int KSY_STREAMER_CAMERA_INIT_DONE = 1000;

    public interface OnInfoListener {
        void onInfo(int what, int msg1, int msg2);
    }

    public interface OnErrorListener {
        void onError(int what, int msg1, int msg2);
    }

    private static final int[][] RESOLUTIONS = {{360, 640}, {480, 854}, {540, 960}, {720, 1280}, {1080, 1920}};

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final CameraCapture cameraCapture = new CameraCapture();
    private final GLRender glRender = new GLRender();
    private final ImgTexFilterMgt filterMgt = new ImgTexFilterMgt();
    private OnInfoListener onInfoListener;
    private OnErrorListener onErrorListener;
    private StatsLogReport.OnLogEventListener onLogEventListener;
    private String url;
    private int targetWidth = 540;
    private int targetHeight = 960;
    private float targetFps = 15;
    private float previewFps = 15;
    private int cameraFacing;
    private boolean previewing;
    private boolean streaming;
    private boolean muteAudio;
    private boolean torch;
    private View displayPreview;

    public KSYStreamer(Context context) {
        this.context = context;
    }

    private void info(final int what) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (onInfoListener != null) {
                    onInfoListener.onInfo(what, 0, 0);
                }
            }
        });
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnLogEventListener(StatsLogReport.OnLogEventListener listener) {
        onLogEventListener = listener;
    }

    public CameraCapture getCameraCapture() {
        return cameraCapture;
    }

    public GLRender getGLRender() {
        return glRender;
    }

    public ImgTexFilterMgt getImgTexFilterMgt() {
        return filterMgt;
    }

    public void setDisplayPreview(View view) {
        displayPreview = view;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** @param index 0 360p, 1 480p, 2 540p, 3 720p, 4 1080p */
    public void setTargetResolution(int index) {
        int[] size = RESOLUTIONS[Math.max(0, Math.min(index, RESOLUTIONS.length - 1))];
        setTargetResolution(size[0], size[1]);
    }

    public void setTargetResolution(int width, int height) {
        targetWidth = width;
        targetHeight = height;
    }

    /**
     * Each empty setter from here down drops its setting, while the SDK applies such settings to
     * its camera capture, encoder or publisher.
     */
    public void setPreviewResolution(int index) {
    }

    public void setCameraCaptureResolution(int index) {
    }

    public int getTargetWidth() {
        return targetWidth;
    }

    public int getTargetHeight() {
        return targetHeight;
    }

    public void setTargetFps(float fps) {
        targetFps = fps;
    }

    public float getTargetFps() {
        return targetFps;
    }

    public void setPreviewFps(float fps) {
        previewFps = fps;
    }

    public void setVideoKBitrate(int initial, int max, int min) {
    }

    public void setAudioBitrate(int bitrate) {
    }

    public void setAudioSampleRate(int sampleRate) {
    }

    public void setEncodeMethod(int method) {
    }

    public void setVideoCodecId(int codecId) {
    }

    public void setRotateDegrees(int degrees) {
    }

    public void setCameraFacing(int facing) {
        cameraFacing = facing;
    }

    public void setFrontCameraMirror(boolean mirror) {
    }

    public void setEnableAutoRestart(boolean enable, int intervalMs) {
    }

    public void setEnableRepeatLastFrame(boolean enable) {
    }

    public void setEnableAudioPreview(boolean enable) {
    }

    public void setUseDummyAudioCapture(boolean dummy) {
    }

    public void setMuteAudio(boolean mute) {
        muteAudio = mute;
    }

    public void startCameraPreview() {
        if (!previewing) {
            previewing = true;
            info(KSY_STREAMER_CAMERA_INIT_DONE);
        }
    }

    public void stopCameraPreview() {
        previewing = false;
    }

    /**
     * No connection is made, so a null or unreachable url still reports stream opened and the
     * OnErrorListener is never called, unlike the SDK, which reports a failed connection as an
     * error.
     */
    public boolean startStream() {
        if (streaming) {
            return false;
        }
        streaming = true;
        info(KSY_STREAMER_OPEN_STREAM_SUCCESS);
        return true;
    }

    public boolean stopStream() {
        boolean was = streaming;
        streaming = false;
        return was;
    }

    public boolean isStreaming() {
        return streaming;
    }

    public void switchCamera() {
        cameraFacing = cameraFacing == 0 ? 1 : 0;
    }

    public boolean toggleTorch(boolean open) {
        torch = open;
        return true;
    }

    public int getCurrentUploadKBitrate() {
        return 0;
    }

    public void requestScreenShot(final GLRender.ScreenShotListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBitmapAvailable(Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888));
            }
        });
    }

    /**
     * Both are empty here, while the SDK's onPause and onResume pause and resume its capture and
     * rendering with the activity.
     */
    public void onPause() {
    }

    public void onResume() {
    }

    public void release() {
        streaming = false;
        previewing = false;
        mainHandler.removeCallbacksAndMessages(null);
    }
}
