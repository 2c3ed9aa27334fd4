package com.quadario.libvideo;

/** Progress and result of VideoUploader.upload: (localPath, remoteUrl, tag) on success. */
public interface VideoUploadCallback {

    void onProgress(double progress, String tag);

    void onSuccess(String filePath, String remoteUrl, String tag);

    void onFailure(String filePath, String message, String tag);
}
