/*
 * Sends a local video file through the shared OssUploader and turns its callbacks into
 * VideoUploadCallback calls. The reported path and tag are always those given to upload, not the
 * values the uploader passes back.
 */
package com.quadario.libvideo;

import android.content.Context;

import com.quadario.liboss.OssUploadCallback;
import com.quadario.liboss.OssUploader;

/** Uploads a cover video through OssUploader and reports in the VideoUploadCallback form. */
public class VideoUploader {

    private static final VideoUploader INSTANCE = new VideoUploader();

    public static VideoUploader instance() {
        return INSTANCE;
    }

    /**
     * The callback must not be null; each of its methods is called without a check.
     */
    public void upload(final String tag, Context context, final String localPath, final VideoUploadCallback callback) {
        OssUploader.getInstance().upload(context, localPath, tag, new OssUploadCallback() {
            @Override
            public void onProgress(float progress, String t) {
                // The float progress is widened to double; the uploader's own tag is ignored in
                // favor of the caller's.
                callback.onProgress(progress, tag);
            }

            @Override
            public void onSuccess(String key, String url, String t) {
                callback.onSuccess(localPath, url, tag);
            }

            @Override
            public void onFailure(String error, String t) {
                // A null error becomes an empty string, so callers always get a non-null message.
                callback.onFailure(localPath, error == null ? "" : error, tag);
            }
        });
    }
}
