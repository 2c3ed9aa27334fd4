/*
 * Adapts OssUploader's video upload to OssVideoCallback. The caller's bucket is echoed in every
 * event, and the uploader's key and tag are dropped. Success carries an empty token, and every
 * failure carries the code "-1".
 */
package com.quadario.liboss;

import android.content.Context;

/**
 * Uploads chat videos through OssUploader (the app server stand-in) and reports in the
 * OssVideoCallback form.
 */
public class OssVideoUploader {

    private static final OssVideoUploader INSTANCE = new OssVideoUploader();

    public static OssVideoUploader getInstance() {
        return INSTANCE;
    }

    public void upload(Context context, String path, final String bucket, final OssVideoCallback callback) {
        OssUploader.getInstance().upload(context, path, "video", new OssUploadCallback() {
            @Override
            public void onSuccess(String key, String url, String tag) {
                callback.onSuccess(bucket, url, "");
            }

            @Override
            public void onProgress(float progress, String tag) {
                // Scales the float by 100 and truncates it, so 0.456 is reported as 45 out of 100.
                callback.onProgress((long) (progress * 100), 100, bucket);
            }

            @Override
            public void onFailure(String error, String tag) {
                callback.onFailure(error, "-1", bucket);
            }
        });
    }
}
