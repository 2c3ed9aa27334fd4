package com.quadario.liboss;

/**
 * Result of one file upload. OssUploader calls the onUpload* forms; callers override whichever
 * name they use (the defaults hand each call on to the shorter names).
 */
public interface OssUploadCallback {

    /** key is the local file, url the address the server stored it under, tag the caller's tag. */
    default void onSuccess(String key, String url, String tag) {
    }

    default void onProgress(float progress, String tag) {
    }

    default void onFailure(String error, String tag) {
        onFail(error, tag);
    }

    default void onFail(String error, String tag) {
    }

    default void onUploadSuccess(String key, String url, String tag) {
        onSuccess(key, url, tag);
    }

    default void onUploadProgress(float progress, String tag) {
        onProgress(progress, tag);
    }

    default void onUploadFailure(String error, String tag) {
        onFailure(error, tag);
    }
}
