package com.quadario.liboss;

/** Result of a chat video upload: (message, code, bucket) on failure, (bucket, url, token) on success. */
public interface OssVideoCallback {

    void onFailure(String message, String code, String bucket);

    void onProgress(long progress, long max, String bucket);

    void onSuccess(String bucket, String url, String token);
}
