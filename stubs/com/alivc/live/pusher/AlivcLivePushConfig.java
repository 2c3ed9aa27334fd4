// Stand-in for the Aliyun live pusher SDK (live.pusher.AlivcLivePushConfig), written from the app's callers:
// the settings a pusher is initialised with (the SDK's spellings kept).
package com.alivc.live.pusher;

/**
 * Fields start at plain Java defaults (zero, false, null), whereas the SDK's config comes with
 * preset defaults for resolution, frame rate, bitrates and the like.
 */
public class AlivcLivePushConfig {
    private int audioBitRate;
    private AlivcAudioSampleRateEnum audioSamepleRate;
    private boolean autoFocus;
    private int beautyBigEye;
    private int beautyBuffing;
    private int beautyCheekPink;
    private AlivcBeautyLevelEnum beautyLevel;
    private boolean beautyOn;
    private int beautyRuddy;
    private int beautyShortenFace;
    private int beautyThinFace;
    private int beautyWhite;
    private AlivcLivePushCameraTypeEnum cameraType;
    private int connectRetryCount;
    private int connectRetryInterval;
    private AlivcFpsEnum fps;
    private int initialVideoBitrate;
    private AlivcFpsEnum minFps;
    private int minVideoBitrate;
    private AlivcPreviewDisplayMode previewDisplayMode;
    private AlivcPreviewOrientationEnum previewOrientation;
    private AlivcResolutionEnum resolution;
    private int targetVideoBitrate;

    public void setAudioBitRate(int audioBitRate) {
        this.audioBitRate = audioBitRate;
    }

    public int getAudioBitRate() {
        return audioBitRate;
    }

    public void setAudioSamepleRate(AlivcAudioSampleRateEnum audioSamepleRate) {
        this.audioSamepleRate = audioSamepleRate;
    }

    public AlivcAudioSampleRateEnum getAudioSamepleRate() {
        return audioSamepleRate;
    }

    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }

    public boolean getAutoFocus() {
        return autoFocus;
    }

    public void setBeautyBigEye(int beautyBigEye) {
        this.beautyBigEye = beautyBigEye;
    }

    public int getBeautyBigEye() {
        return beautyBigEye;
    }

    public void setBeautyBuffing(int beautyBuffing) {
        this.beautyBuffing = beautyBuffing;
    }

    public int getBeautyBuffing() {
        return beautyBuffing;
    }

    public void setBeautyCheekPink(int beautyCheekPink) {
        this.beautyCheekPink = beautyCheekPink;
    }

    public int getBeautyCheekPink() {
        return beautyCheekPink;
    }

    public void setBeautyLevel(AlivcBeautyLevelEnum beautyLevel) {
        this.beautyLevel = beautyLevel;
    }

    public AlivcBeautyLevelEnum getBeautyLevel() {
        return beautyLevel;
    }

    public void setBeautyOn(boolean beautyOn) {
        this.beautyOn = beautyOn;
    }

    public boolean getBeautyOn() {
        return beautyOn;
    }

    public void setBeautyRuddy(int beautyRuddy) {
        this.beautyRuddy = beautyRuddy;
    }

    public int getBeautyRuddy() {
        return beautyRuddy;
    }

    public void setBeautyShortenFace(int beautyShortenFace) {
        this.beautyShortenFace = beautyShortenFace;
    }

    public int getBeautyShortenFace() {
        return beautyShortenFace;
    }

    public void setBeautyThinFace(int beautyThinFace) {
        this.beautyThinFace = beautyThinFace;
    }

    public int getBeautyThinFace() {
        return beautyThinFace;
    }

    public void setBeautyWhite(int beautyWhite) {
        this.beautyWhite = beautyWhite;
    }

    public int getBeautyWhite() {
        return beautyWhite;
    }

    public void setCameraType(AlivcLivePushCameraTypeEnum cameraType) {
        this.cameraType = cameraType;
    }

    public AlivcLivePushCameraTypeEnum getCameraType() {
        return cameraType;
    }

    public void setConnectRetryCount(int connectRetryCount) {
        this.connectRetryCount = connectRetryCount;
    }

    public int getConnectRetryCount() {
        return connectRetryCount;
    }

    public void setConnectRetryInterval(int connectRetryInterval) {
        this.connectRetryInterval = connectRetryInterval;
    }

    public int getConnectRetryInterval() {
        return connectRetryInterval;
    }

    public void setFps(AlivcFpsEnum fps) {
        this.fps = fps;
    }

    public AlivcFpsEnum getFps() {
        return fps;
    }

    public void setInitialVideoBitrate(int initialVideoBitrate) {
        this.initialVideoBitrate = initialVideoBitrate;
    }

    public int getInitialVideoBitrate() {
        return initialVideoBitrate;
    }

    public void setMinFps(AlivcFpsEnum minFps) {
        this.minFps = minFps;
    }

    public AlivcFpsEnum getMinFps() {
        return minFps;
    }

    public void setMinVideoBitrate(int minVideoBitrate) {
        this.minVideoBitrate = minVideoBitrate;
    }

    public int getMinVideoBitrate() {
        return minVideoBitrate;
    }

    public void setPreviewDisplayMode(AlivcPreviewDisplayMode previewDisplayMode) {
        this.previewDisplayMode = previewDisplayMode;
    }

    public AlivcPreviewDisplayMode getPreviewDisplayMode() {
        return previewDisplayMode;
    }

    public void setPreviewOrientation(AlivcPreviewOrientationEnum previewOrientation) {
        this.previewOrientation = previewOrientation;
    }

    public AlivcPreviewOrientationEnum getPreviewOrientation() {
        return previewOrientation;
    }

    public void setResolution(AlivcResolutionEnum resolution) {
        this.resolution = resolution;
    }

    public AlivcResolutionEnum getResolution() {
        return resolution;
    }

    public void setTargetVideoBitrate(int targetVideoBitrate) {
        this.targetVideoBitrate = targetVideoBitrate;
    }

    public int getTargetVideoBitrate() {
        return targetVideoBitrate;
    }
}
