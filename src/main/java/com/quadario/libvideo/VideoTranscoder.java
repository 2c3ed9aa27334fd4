package com.quadario.libvideo;

import android.content.Context;

import com.quadario.liboss.OssUploadCallback;
import com.quadario.liboss.OssUploader;

/**
 * Prepares a picked video for a moment and uploads it. The re-encoding step belongs to the
 * video engine, which does not run here: the file is uploaded as it is (OssUploader), and the
 * caller gets the remote url. cancel() drops the callback of the running job.
 */
public class VideoTranscoder {

    private static final VideoTranscoder INSTANCE = new VideoTranscoder();
    private volatile VideoTranscodeCallback current;

    public static VideoTranscoder getInstance() {
        return INSTANCE;
    }

    public void transcode(final String tag, Context context, final String localPath, final VideoTranscodeCallback callback) {
        current = callback;
        callback.onProgress(0d, tag);
        OssUploader.getInstance().upload(context, localPath, tag, new OssUploadCallback() {
            @Override
            public void onProgress(float progress, String t) {
                if (current == callback) {
                    callback.onProgress(progress, tag);
                }
            }

            @Override
            public void onSuccess(String key, String url, String t) {
                if (current == callback) {
                    current = null;
                    callback.onSuccess(localPath, url, tag);
                }
            }

            @Override
            public void onFailure(String error, String t) {
                if (current == callback) {
                    current = null;
                    callback.onFailure(localPath, error, tag);
                }
            }
        });
    }

    public void cancel() {
        current = null;
    }
}
