/*
 * Drives a PLVideoTextureView for a live room and reports watch-time task milestones. The view
 * must be attached with setVideoView before startPlayback, isPlaying or the path methods are
 * called. startPlayback installs options and listeners; the listeners log, report errors to
 * FirebaseStatistics and publish size changes. resumePlayback schedules taskRunnable on the main
 * looper from playedDuration, pausePlayback records playedDuration and cancels it, and onCleared
 * cancels all posts and releases the view and PlayerStatistics. The blacklist calls post either
 * the server result or a built failure model into one MutableLiveData per operation.
 */
package com.quadario.chatlive.live.viewmodel;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.arch.EventLiveData;
import com.quadario.chatlive.base.utils.LiveStreamParams;
import com.quadario.chatlive.base.viewmodel.BaseViewModel;
import com.quadario.chatlive.biz2.ad.AdManager;
import com.quadario.chatlive.biz2.model.personalcenter.blacklist.DeleteBlacklistModel;
import com.quadario.chatlive.biz2.personalcenter.blacklist.BlacklistApi;
import com.quadario.chatlive.log.AppLog;
import com.quadario.chatlive.net2.AdResponseModel;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.libdd.FirebaseStatistics;
import com.quadario.libdd.core.PlayerStatistics;
import com.quadario.liboss.OssUploadCallback;
import com.quadario.liboss.OssUploader;
import com.quadario.storage.StorageKey;
import com.quadario.storage.StorageManager;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class LiveRoomViewModel extends BaseViewModel implements PlayerStatistics.ParamsProvider {

    private PlayerStatistics playerStatistics;

    /**
     * External files directory of the app with a trailing separator, computed once when the object
     * is built.
     */
    private String externalFilesPath = getApplication().getApplicationContext().getExternalFilesDir(null) + File.separator;

    /**
     * Watch-time thresholds in milliseconds, 180000 and 300000, the same spans in seconds as the
     * "180" and "300" durations requestTaskAd reports.
     */
    private static final int SHORT_TASK_DELAY = 180 * 1000;
    private static final int LONG_TASK_DELAY = 300 * 1000;
    private static final String TAG = "LiveRoomViewModel2";
    private String fromSource;
    private long initTime;

    private PLVideoTextureView videoView;
    private long createTime;
    private long bufferedTime;
    private long lastReportTime;
    private int playCount;
    private long lastStatsTime;

    private EventLiveData<Void> startPlayEvent = new EventLiveData<>();
    private EventLiveData<Void> pauseEvent = new EventLiveData<>();
    private EventLiveData<Void> resumeEvent = new EventLiveData<>();
    private EventLiveData<Void> stopEvent = new EventLiveData<>();
    public EventLiveData<Void> closeEvent = new EventLiveData<>();
    public EventLiveData<String> errorEvent = new EventLiveData<>();
    public EventLiveData<Pair<Integer, Integer>> videoSizeEvent = new EventLiveData<>();
    public EventLiveData<Void> reloadEvent = new EventLiveData<>();

    private int retryCount = 0;
    /**
     * Starts empty rather than null so updateVideoPath can call equalsIgnoreCase on it before any
     * path is set.
     */
    private String currentUrl = "";
    /**
     * Last size published through videoSizeEvent; stays 0 until the first valid size arrives.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;

    /**
     * Bound to the main looper, so taskRunnable and therefore requestTaskAd run on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());


    private boolean started = false;

    /**
     * playStartTime is set by startPlayback; playedDuration is recomputed from it on each pause
     * rather than summed across pauses.
     */
    private long playStartTime = 0;
    private long playedDuration = 0;

    // 删除黑名单条目返回值
    public MutableLiveData<DeleteBlacklistModel> removeEntryResult = new MutableLiveData<>();
    public MutableLiveData<DeleteBlacklistModel> removeEntriesResult = new MutableLiveData<>();
    public MutableLiveData<DeleteBlacklistModel> clearBlacklistResult = new MutableLiveData<>();

    public EventLiveData<Void> syncEvent = new EventLiveData<>();

    public LiveRoomViewModel(LiveStreamParams streamInfo) {
        super(streamInfo);

        // The statistics object gets this view model as its params provider before start, so it
        // can query getStatisticsParams.
        playerStatistics = new PlayerStatistics();
        playerStatistics.setParamsProvider(this);

        initTime = System.currentTimeMillis();
        createTime = System.currentTimeMillis();
        bufferedTime = 0;
        playerStatistics.start();
    }

    public void setFromSource(String fromSource) {
        this.fromSource = fromSource;
    }

    public void setVideoView(PLVideoTextureView videoView) {
        this.videoView = videoView;
    }


    /**
     * Needs setVideoView first; with no view, or after onCleared has nulled it, this throws
     * NullPointerException.
     */
    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public void updateVideoPath(String path, boolean isStart) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        if (currentUrl.equalsIgnoreCase(path)) {
            return;
        }
        currentUrl = path;

        videoView.setVideoPath(path);
    }


    /**
     * Applies a 10 s timeout and live-streaming options and installs the four listeners before
     * setting the path, so they are in place when the stream opens. It does not update currentUrl,
     * so a later updateVideoPath with the same URL still reloads.
     */
    public void startPlayback(String videoPath) {
        AVOptions options = new AVOptions();
        options.setInteger("timeout", 10 * 1000);
        options.setInteger("live-streaming", 1);
        options.setInteger("mediacodec", 0);
        options.setInteger("log-level", 5);
        videoView.setAVOptions(options);

        videoView.setOnErrorListener(errorListener);
        videoView.setOnInfoListener(infoListener);
        videoView.setOnCompletionListener(completionListener);
        videoView.setOnVideoSizeChangedListener(videoSizeListener);

        videoView.setLooping(false);
        videoView.setDisplayAspectRatio(2);
        videoView.setVideoPath(videoPath);
        playStartTime = System.currentTimeMillis();
    }

    /**
     * Posted by resumePlayback and removed by pausePlayback and onCleared.
     */
    private Runnable taskRunnable = new Runnable() {
        @Override
        public void run() {
            requestTaskAd();
        }
    };

    /**
     * The first run, per the stored NEW_TASK_LIVING flag, sets the flag and reports "180"; every
     * later run reports "300". Because the flag persists in StorageManager, resumePlayback stops
     * scheduling the short delay once it is set. Both callbacks discard the response.
     */
    private void requestTaskAd() {

        String duration;
        if (!StorageManager.getInstance().getBoolean(StorageKey.NEW_TASK_LIVING)) {
            StorageManager.getInstance().putBoolean(StorageKey.NEW_TASK_LIVING, true);
            duration = "180";

        } else {
            duration = "300";
        }
        AdManager.getInstance().reportLivingTask(null, getUserId(), duration, new ResponseCallback<AdResponseModel>() {
            @Override
            public void onSuccess(String reqId, AdResponseModel result) {
            }

            @Override
            public void onFailure(String reqId, String errCode, String msg) {
            }
        });
    }

    /**
     * Unlike updateVideoPath, always reloads, even for an empty path or the current one, and then
     * records it in currentUrl.
     */
    public void switchVideoPath(String videoPath) {
        videoView.setVideoPath(videoPath);
        currentUrl = videoPath;
    }

    private PLOnVideoSizeChangedListener videoSizeListener = new PLOnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(int width, int height) {
            AppLog.info(TAG, "onVideoSizeChanged: width = " + width + ", height = " + height);
            // Ignores non-positive sizes and repeats: a second 720x1280 report after the first
            // sends nothing.
            if (width > 0 && height > 0 && (width != videoWidth || height != videoHeight)) {
                videoWidth = width;
                videoHeight = height;
                videoSizeEvent.send(new Pair(videoWidth, videoHeight));
            }
        }
    };

    private PLOnErrorListener errorListener = new PLOnErrorListener() {
        @Override
        public boolean onError(int errorCode) {
            AppLog.error(TAG, "Error happened, errorCode = " + errorCode, new Object[0]);
            // -3 returns false and -4 returns true without reporting; any other code sends a
            // liveRoomPageFail event with failReason "1" and returns true.
            switch (errorCode) {
                case -3:
                    return false;
                case -4:
                    return true;
                default:
                    Map<String, String> event = new HashMap<>();
                    event.put("fromSource", fromSource);
                    // The roomID parameter is filled from getUserId.
                    event.put("roomID", getUserId());
                    event.put("failReason", "1");
                    FirebaseStatistics.onEventWithParams("liveRoomPageFail", event);
                    return true;
            }
        }
    };

    private PLOnInfoListener infoListener = new PLOnInfoListener() {

        @Override
        public void onInfo(int code, int extra) {
            AppLog.info(TAG, "OnInfo, what = " + code + ", extra = " + extra);
            // Every case only logs; no state changes here.
            switch (code) {
                case 200: {
                    AppLog.info(TAG, "Connected !");
                    break;
                }
                case 802: {
                    AppLog.info(TAG, "Hardware decoding failure, switching software decoding!");
                    break;
                }
                case 340: {
                    // Checks both the view and its metadata for null before logging.
                    if (videoView != null && videoView.getMetadata() != null) {
                        AppLog.info(TAG, videoView.getMetadata().toString());
                    }
                    break;
                }
                case 10001: {
                    AppLog.info(TAG, "Rotation changed: " + extra);
                    break;
                }
                case 10003: {
                    AppLog.info(TAG, "Gop Time: " + extra);
                    break;
                }
                case 10002: {
                    AppLog.info(TAG, "First audio render time: " + extra + "ms");
                    break;
                }
                case 10004: {
                    AppLog.info(TAG, "video frame rendering, ts = " + extra);
                    break;
                }
                case 10005: {
                    AppLog.info(TAG, "audio frame rendering, ts = " + extra);
                    break;
                }
                default:
                    break;
            }
        }
    };

    private PLOnCompletionListener completionListener = new PLOnCompletionListener() {
        @Override
        public void onCompletion() {
        }
    };


    public EventLiveData<Void> getStartPlayEvent() {
        return startPlayEvent;
    }

    public void resumePlayback() {
        if (videoView != null) {
            videoView.start();
        }

        // Example: with playedDuration 60000 and the flag unset, posts land at 120000 ms and
        // 240000 ms, so requestTaskAd runs twice, first reporting "180" and then "300". With the
        // flag set only the 240000 ms post is made.
        if (!StorageManager.getInstance().getBoolean(StorageKey.NEW_TASK_LIVING)) {
            if (playedDuration < SHORT_TASK_DELAY) {
                mainHandler.postDelayed(taskRunnable, SHORT_TASK_DELAY - playedDuration);
            }
        }

        // Once playedDuration reaches 300000 ms, nothing is scheduled.
        if (playedDuration < LONG_TASK_DELAY) {
            mainHandler.postDelayed(taskRunnable, LONG_TASK_DELAY - playedDuration);
        }

    }

    public void pausePlayback() {
        if (videoView != null) {
            videoView.pause();
        }
        // Measured from the latest startPlayback, so each pause overwrites the earlier value.
        playedDuration = System.currentTimeMillis() - playStartTime;
        // Cancels every pending post of taskRunnable so no report fires while paused.
        mainHandler.removeCallbacks(taskRunnable);
    }

    @Override
    protected void onCleared() {
        super.onCleared();

        // A null token removes all callbacks and messages, so no pending task report fires after
        // the view model is gone.
        mainHandler.removeCallbacksAndMessages(null);
        if (videoView != null) {
            // Stops the stream and drops the reference; isPlaying and the path methods then need a
            // new setVideoView.
            videoView.stopPlayback();
            videoView = null;
        }

        if (playerStatistics != null) {
            playerStatistics.onDestroy();
            playerStatistics = null;
        }
    }

    /**
     * Passes streamId as both the second and third upload arguments; on success the returned url
     * is sent to errorEvent observers, while progress and failure are dropped.
     */
    public void fetchStreamUrl(String streamId) {
        OssUploader.getInstance().upload(getApplication().getApplicationContext(), streamId, streamId, new OssUploadCallback() {
            @Override
            public void onSuccess(String taskId, String url, String code) {
                errorEvent.send(url);
            }

            @Override
            public void onProgress(float progress, String fileUrl) {
            }

            @Override
            public void onFailure(String url, String fileUrl) {
            }
        });
    }

    public EventLiveData<Void> getPauseEvent() {
        return pauseEvent;
    }

    public EventLiveData<Void> getResumeEvent() {
        return resumeEvent;
    }

    public EventLiveData<Void> getStopEvent() {
        return stopEvent;
    }

    /**
     * Returns a new empty map on each call, so PlayerStatistics receives no extra parameters.
     */
    @Override
    public Map getStatisticsParams() {
        return new HashMap();
    }

    public void triggerReload() {
        reloadEvent.call();
    }

    /**
     * The outcome lands in removeEntryResult either way; setValue requires the main thread, so
     * this relies on the callback running there.
     */
    public void removeBlacklistEntry(String idol) {
        BlacklistApi.getInstance().deleteBlacklistEntry(null, idol, new ResponseCallback<DeleteBlacklistModel>() {
            @Override
            public void onSuccess(String reqId, DeleteBlacklistModel result) {
                removeEntryResult.setValue(result);
            }

            @Override
            public void onFailure(String reqId, String errCode, String message) {
                DeleteBlacklistModel m = new DeleteBlacklistModel();
                // errCode must be numeric text; Integer.valueOf throws NumberFormatException
                // otherwise.
                m.errCode = Integer.valueOf(errCode);
                m.errMsg = message;
                removeEntryResult.setValue(m);
            }
        });
    }

    /**
     * Same pattern as removeBlacklistEntry, posting to removeEntriesResult.
     */
    public void removeBlacklistEntries(String idols) {
        BlacklistApi.getInstance().deleteBlacklistEntries(null, idols, new ResponseCallback<DeleteBlacklistModel>() {
            @Override
            public void onSuccess(String reqId, DeleteBlacklistModel result) {
                removeEntriesResult.setValue(result);
            }

            @Override
            public void onFailure(String reqId, String errCode, String message) {
                DeleteBlacklistModel m = new DeleteBlacklistModel();
                m.errCode = Integer.valueOf(errCode);
                m.errMsg = message;
                removeEntriesResult.setValue(m);

            }
        });
    }

    /**
     * Same pattern again for clearing the whole list, posting to clearBlacklistResult.
     */
    public void clearBlacklist(String userId) {
        BlacklistApi.getInstance().clearBlacklist(null, userId, new ResponseCallback<DeleteBlacklistModel>() {
            @Override
            public void onSuccess(String reqId, DeleteBlacklistModel result) {
                clearBlacklistResult.setValue(result);
            }

            @Override
            public void onFailure(String reqId, String errCode, String message) {
                DeleteBlacklistModel m = new DeleteBlacklistModel();
                m.errCode = Integer.valueOf(errCode);
                m.errMsg = message;
                clearBlacklistResult.setValue(m);

            }
        });
    }

    /**
     * releaseResources and the three hooks below have empty bodies, so calling them has no effect.
     */
    private void releaseResources() {
    }

    public void onStart() {
    }

    public void onEnterBackground() {
    }

    public void onEnterForeground() {
    }
}
