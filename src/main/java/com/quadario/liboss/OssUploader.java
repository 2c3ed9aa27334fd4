/*
 * Posts a local file as multipart form data on one background thread and reports the result on the
 * main thread. upload queues work on a single-thread executor, so uploads run one at a time in the
 * order requested. post builds the request, checks the HTTP status and the JSON errno, and returns
 * data.url. Any exception from post becomes onUploadFailure with its message, while a success
 * reports progress 1 and then the url.
 */
package com.quadario.liboss;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.quadario.chatlive.biz2.constant.UrlConstants;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads a local file. Stand-in for the cloud object store: the file is posted as multipart
 * form data to the app's own API server (UrlConstants.BASE_URL_M_API_BOTHLIVE_COM + "/upload"),
 * which answers {"errno":0,"data":{"url":"..."}}. Callbacks arrive on the main thread.
 */
public class OssUploader {

    /**
     * volatile, so the double-checked lock in getInstance never hands out a partly built object.
     */
    private static volatile OssUploader instance;

    private final OkHttpClient client = new OkHttpClient();
    /**
     * A single thread, so a second upload waits until the first has finished.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static OssUploader getInstance() {
        // The first check skips the lock once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from making two instances.
        if (instance == null) {
            synchronized (OssUploader.class) {
                if (instance == null) {
                    instance = new OssUploader();
                }
            }
        }
        return instance;
    }

    public static OssUploader instance() {
        return getInstance();
    }

    /**
     * Posts the file at path; tag is handed back in every callback so callers can match results
     * to their items.
     */
    public void upload(Context context, final String path, final String tag, final OssUploadCallback callback) {
        // Returns at once; the file read and network work happen on the executor thread.
        executor.execute(() -> {
            try {
                String url = post(path, tag);
                // Results are posted to the main looper so callbacks may touch views; with a null
                // callback the upload still runs and its result is dropped.
                mainHandler.post(() -> {
                    if (callback != null) {
                        // No partial progress is sent; progress 1 comes just before success.
                        callback.onUploadProgress(1f, tag);
                        callback.onUploadSuccess(path, url, tag);
                    }
                });
            } catch (Exception e) {
                // Catching any Exception, runtime ones included, means the caller hears of every
                // failure; the message passed on may be null.
                mainHandler.post(() -> {
                    if (callback != null) {
                        callback.onUploadFailure(e.getMessage(), tag);
                    }
                });
            }
        });
    }

    /** Sends the file and returns the url the server reports for it. */
    String post(String path, String tag) throws IOException {
        // A null path becomes an empty path, which isFile rejects, so it fails with the not-found
        // message.
        File file = new File(path == null ? "" : path);
        if (!file.isFile()) {
            throw new IOException("file not found: " + path);
        }
        // The tag is sent as the form field "type" (empty when null), next to the file under
        // "file" with its own name.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("type", tag == null ? "" : tag)
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(file, MediaType.parse("application/octet-stream")))
                .build();
        Request request = new Request.Builder().url(UrlConstants.BASE_URL_M_API_BOTHLIVE_COM + "/upload").post(body).build();
        // try-with-resources closes the response on every path, including each throw below.
        try (Response response = client.newCall(request).execute()) {
            // A missing body becomes "", which later fails JSON parsing and ends as "upload
            // failed: " plus the parser's message.
            String text = response.body() == null ? "" : response.body().string();
            if (!response.isSuccessful()) {
                // A non-2xx status fails with its code, for example "upload failed: 500", and the
                // body read above is ignored.
                throw new IOException("upload failed: " + response.code());
            }
            try {
                JSONObject json = new JSONObject(text);
                // A missing errno counts as 0, so {"data":{"url":"u"}} succeeds, while
                // {"errno":3,"errmsg":"x"} fails with "x".
                if (json.optInt("errno", 0) != 0) {
                    throw new IOException(json.optString("errmsg", "upload failed"));
                }
                JSONObject data = json.optJSONObject("data");
                // A missing data object gives null and a missing url gives ""; the isEmpty check
                // below rejects both.
                String url = data == null ? null : data.optString("url");
                if (TextUtils.isEmpty(url)) {
                    throw new IOException("upload failed: no url");
                }
                return url;
            } catch (org.json.JSONException e) {
                throw new IOException("upload failed: " + e.getMessage());
            }
        }
    }
}
