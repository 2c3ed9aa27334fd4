package com.quadario.chatlive;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.quadario.chatlive.stream.Screenshot;
import com.quadario.chatlive.stream.StreamListeners;

/**
 * The host's camera preview and pusher. Each streaming engine (librestreaming, Aliyun, KSYun)
 * has its own subclass; the defaults here do nothing, so a subclass overrides what its engine
 * supports. The push methods come in two families: engines with a separate pusher override
 * startPush/stopPush, the others startStream/stopStream.
 */
public abstract class BaseStreamView extends FrameLayout {

    public BaseStreamView(Context context) {
        super(context);
    }

    public BaseStreamView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected StreamConfig.InitParams getInitParams() {
        return new StreamConfig.InitParams();
    }

    /** Sets up the views and the engine and starts the camera preview. */
    public void startPreview() {
        setupView();
        initPusher();
        prepare();
    }

    /** Stops pushing. */
    public void stop() {
        stopStream();
    }

    public void setupView() {
    }

    public void initPusher() {
    }

    public void prepare() {
    }

    public void startStream() {
        startPush();
    }

    public void stopStream() {
        stopPush();
    }

    public void startPush() {
    }

    public void stopPush() {
    }

    public void pausePush() {
    }

    public void resumePush() {
    }

    public void startKeepAlive() {
    }

    public void stopKeepAlive() {
    }

    public void onResume() {
        resumePush();
    }

    public void onPause() {
        pausePush();
    }

    public void release() {
    }

    public void onDestroy() {
        release();
    }

    public abstract void setPushUrl(String url);

    public abstract void switchCamera();

    public abstract void setEncodingMirror(boolean mirror);

    public abstract void setStreamStateListener(StreamListeners.StreamStateListener listener);

    public void setStreamNetworkSpeedListener(StreamListeners.StreamNetworkSpeedListener listener) {
    }

    public void setStreamTextureListener(StreamListeners.StreamTextureListener listener) {
    }

    public void setBeautyWhite(float value) {
    }

    public void setBeautyRed(float value) {
    }

    public void setBeautySmooth(float value) {
    }

    public void setBeautyLargeEye(float value) {
    }

    public void setBeautyShrinkFace(float value) {
    }

    public void setBeautyShrinkJaw(float value) {
    }

    public void setBeautyFilter(int type) {
    }

    public void setMuted(boolean muted) {
    }

    public void setUseFrontCamera(boolean useFrontCamera) {
    }

    public void turnOnTorch() {
    }

    public void turnOffTorch() {
    }

    public void setFps(int fps) {
    }

    public void setBitrate(int bitrate) {
    }

    public void setResolution(int width, int height) {
    }

    public void takeScreenshot(Screenshot.ScreenshotCallback callback) {
        callback.onScreenshot(null);
    }

    public float getDrawFrameRate() {
        return 0;
    }

    public float getSendFrameRate() {
        return 0;
    }
}
