package com.quadario.libvideo;

/** Progress and result of VideoTranscoder.transcode: (localPath, remoteUrl, tag) on success. */
public interface VideoTranscodeCallback {

    void onProgress(double progress, String tag);

    void onSuccess(String filePath, String remoteUrl, String tag);

    void onFailure(String filePath, String message, String tag);
}
