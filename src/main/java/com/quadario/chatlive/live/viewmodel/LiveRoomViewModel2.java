/*
 * Drives one live-stream player for a room screen. It sets up a KSYTextureView, starts or switches
 * the stream, and restarts it after certain errors or size changes. Playback state reaches the UI
 * through LiveEvent fields. Callers must hand over the view with setPlayer and wire the listeners
 * with initPlayer before prepare or play, because every path uses player. Player callbacks feed
 * buffering and error reports into a PlayerStatistics instance, which pulls download figures back
 * from collectStatistics. A main-thread Handler carries the delayed reloads and the delayed ad
 * request, and onCleared drops them all before releasing the player.
 */
package com.quadario.chatlive.live.viewmodel;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import com.quadario.chatlive.arch.LiveEvent;
import com.quadario.chatlive.base.utils.LiveStreamParams;
import com.quadario.chatlive.base.viewmodel.BaseViewModel;
import com.quadario.chatlive.biz2.ad.AdManager;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.kstreamer.ScreenShotHelper;
import com.quadario.chatlive.net2.AdResponseModel;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.libdd.core.PlayerStatistics;
import com.quadario.liboss.OssUploadCallback;
import com.quadario.liboss.OssUploader;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;
import com.ksyun.media.player.KSYTextureView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class LiveRoomViewModel2 extends BaseViewModel implements PlayerStatistics.StatisticsProvider {


    private LiveEvent<Void> errorEvent  =   new LiveEvent<>();
    private LiveEvent<Void> bufferStartEvent    =   new LiveEvent<>();
    private LiveEvent<Void> bufferEndEvent  =   new LiveEvent<>();
    private LiveEvent<Void> preparedEvent   =   new LiveEvent<>();
    public LiveEvent<Void> readyEvent   =   new LiveEvent<>();
    public LiveEvent<String> errorMessage  =   new LiveEvent<>();
    public LiveEvent<Pair<Integer,Integer>> videoSizeEvent  =   new LiveEvent<>();
    public LiveEvent<Void> refreshEvent =   new LiveEvent<>();

    private PlayerStatistics statistics;
    private KSYTextureView player;
    /**
     * Counts delayed reloads after error -1004. The retry runnable stops at 20000, and only play
     * with createPlayer false resets it.
     */
    private int retryCount  =   0;
    /**
     * Current stream URL. The empty string means no URL is set yet, which is the test used by
     * play's createPlayer branch and by reloadStream.
     */
    private String dataSourceUrl  =   "";
    private int bufferCount;
    private long bufferStartTime;
    private long bufferEndTime;
    private int videoWidth  =   0;
    private int videoHeight    =   0;
    /**
     * Sampling state for collectStatistics. rateStartTimeMillis stays fixed at construction and
     * gives the long-run average. lastSampleTimeMillis and lastDownloadSize move forward on every
     * call and give the recent speed.
     */
    private long lastSampleTimeMillis;
    private long rateStartTimeMillis;
    private long lastDownloadSize;
    private Handler mainHandler =   new Handler(Looper.getMainLooper());
    private boolean prepareStarted  =   false;
    /**
     * Set in initPlayer. pause turns it into playedMillis, the wall-clock time since then, which
     * resume uses to time the ad request.
     */
    private long startTimeMillis    =   0;
    private long playedMillis    =   0;
    /**
     * Three minutes in milliseconds, i.e. 180000.
     */
    private static final int AD_INTERVAL_MILLIS =   3*60*1000;




    public void setPlayer(KSYTextureView player) {
        this.player = player;
    }

    /**
     * Precondition: setPlayer has been called, since player is used without a null check.
     */
    public boolean isPlaying(){
        return player.isPlaying();
    }

    public LiveRoomViewModel2(LiveStreamParams liveStreamInfo) {
        super(liveStreamInfo);
        statistics = new PlayerStatistics();
        statistics.setStatisticsProvider(this);
        // Both sampling clocks start here, so the first collectStatistics call measures from
        // construction.
        lastSampleTimeMillis = System.currentTimeMillis();
        rateStartTimeMillis = System.currentTimeMillis();
        lastDownloadSize = 0;
        // The provider is registered before start so it is already in place when statistics begins
        // running.
        statistics.start();
    }

    private Runnable loadAdRunnable =   new Runnable() {
        @Override
        public void run() {
            loadAd();
        }
    };

    /**
     * Shared restart path for size changes and -1004 retries. It does nothing until a URL is
     * known, then reloads that same URL in the accurate reload mode.
     */
    private void reloadStream(){
        if(! TextUtils.isEmpty(dataSourceUrl)){
            player.setVideoScalingMode(2);
            player.reload(dataSourceUrl,true, KSYMediaPlayer.KSYReloadMode.KSY_RELOAD_MODE_ACCURATE);
        }
    }


    /**
     * Switches streams by reloading rather than preparing. An empty url, or one equal to the
     * current URL ignoring case, is ignored. With createPlayer true it only acts while no URL is
     * set, so it does nothing after prepare has stored one. With createPlayer false it replaces
     * the URL and resets retryCount, giving the new stream a fresh retry budget.
     */
    public void play(String url,boolean createPlayer){
        if(TextUtils.isEmpty(url)){
            return;
        }
        if(dataSourceUrl.equalsIgnoreCase(url)){
            return;
        }
        if(createPlayer){
            if(TextUtils.isEmpty(this.dataSourceUrl)){
                this.dataSourceUrl  =   url;
                player.setVideoScalingMode(2);
                statistics.setStreamUrl(dataSourceUrl);
                player.reload(this.dataSourceUrl,false);
            }
        }else{
            retryCount  =   0;
            this.dataSourceUrl  =   url;
            player.setVideoScalingMode(2);
            statistics.setStreamUrl(dataSourceUrl);
            player.reload(this.dataSourceUrl,false);
        }
    }

    public void onShown() {

    }

    public void onHidden() {

    }

    public void onIdle() {

    }



    /**
     * Must run after setPlayer and before prepare or play, so that prepared, error, info and size
     * callbacks reach the listeners below. It also stamps startTimeMillis, the base for the ad
     * timing in pause and resume.
     */
    public void initPlayer(String streamId){
        player.setOnPreparedListener(preparedListener);
        player.setOnErrorListener(errorListener);
        player.setOnInfoListener(infoListener);
        player.setOnCompletionListener(completionListener);
        player.setOnVideoSizeChangedListener(videoSizeListener);
        player.setBufferTimeMax(2);
        player.setTimeout(5, 30);
        // The server address read here is refreshed later in onPrepared.
        statistics.setPlayInfo(DataBus.getInstance().getUid(),"",player.getServerAddress(),streamId);
        startTimeMillis =   System.currentTimeMillis();
    }

    /**
     * Run by loadAdRunnable on the main handler; requests an ad for the current user.
     */
    private void loadAd(){
        AdManager.getInstance().requestAd(null, getUserId(), "180",new ResponseCallback<AdResponseModel>() {
            @Override
            public void onSuccess(String reqid, AdResponseModel model) {

            }

            @Override
            public void onFailure(String reqid, String errorCode, String errorMsg) {

            }
        });
    }

    /**
     * Runs once per instance: after the first start, prepareStarted blocks every later call, even
     * with a different source. If setDataSource throws, errorEvent fires and nothing is prepared.
     */
    public void prepare(String dataStource){
        if (prepareStarted || TextUtils.isEmpty(dataStource)) {
            return;
        }
        try {
            player.setVideoScalingMode(2);
            player.setDataSource(dataStource);
        } catch (Exception e) {
            e.printStackTrace();
            errorEvent.call();
            return;
        }
        try {
            // Reporting failures are swallowed so that a statistics error cannot stop the stream
            // from being prepared.
            statistics.reportEvent("1", "0");
        } catch (Throwable th) {
        }
        statistics.setStreamUrl(dataStource);
        dataSourceUrl   =   dataStource;
        player.prepareAsync();

        // Set only after prepareAsync is issued, so a setDataSource failure leaves prepare
        // callable again.
        prepareStarted = true;
    }

    public LiveEvent<Void> getErrorEvent() {
        return errorEvent;
    }

    private IMediaPlayer.OnPreparedListener preparedListener    =   new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            // Playback starts as soon as preparation ends. preparedEvent fires after start, so
            // observers see a player that has already been told to play.
            player.setVideoScalingMode(2);
            player.start();
            preparedEvent.call();
            statistics.setServerAddress(player.getServerAddress());
        }
    };

    private IMediaPlayer.OnVideoSizeChangedListener videoSizeListener   =   new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int w, int h, int sar_num, int sar_den) {
            // Zero sizes are ignored. The first real size is only recorded and posted. A later,
            // different size also schedules reloadStream after 500 ms. Example: going from 0x0 to
            // 1280x720 posts without a reload; going from 1280x720 to 720x1280 posts and reloads.
            if(w > 0 && h > 0){
                if(w != videoWidth || h != videoHeight){
                    if(videoWidth != 0 && videoHeight != 0){
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                reloadStream();
                            }
                        },500);
                    }
                    videoWidth = w;
                    videoHeight =   h;
                    // Observers get the new size at once, before the delayed reload runs.
                    videoSizeEvent.post(new Pair<>(videoWidth,videoHeight));
                }
            }
        }
    };

    private IMediaPlayer.OnErrorListener errorListener  =   new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
            // Only unlisted codes reach errorEvent. The listed codes are reported to statistics,
            // and -1004 also schedules a retry.
            switch (what){
                case -110:
                    try {
                        statistics.reportEvent("2","1");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case -10008:
                    try {
                        statistics.reportEvent("2","4");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case -10012:
                case -10013:
                    try {
                        statistics.reportEvent("2","5");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case -1004:
                    // Each retry runs 2000 ms after the error and increments retryCount. Retries
                    // stop after 20000 unless play resets the count for a new URL.
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(retryCount < 20000){
                                retryCount++;
                                reloadStream();
                            }
                        }
                    },2000);
                    try {
                        statistics.reportEvent("2","2");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                default:
                    errorEvent.call();
                    break;
            }
            return false;
        }
    };

    /**
     * BUFFERING_START and BUFFERING_END bracket a buffering stall. The reported duration is the latest stall, with
     * bufferCount as the running total.
     */
    private IMediaPlayer.OnInfoListener infoListener    =   new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
            switch (what){
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    bufferCount++;
                    bufferStartTime  =  System.currentTimeMillis();
                    bufferStartEvent.call();
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    bufferEndTime   =   System.currentTimeMillis();
                    bufferEndEvent.call();
                    try {
                        if(null != player){
                            // The duration is this stall's end minus its start. Example: a start
                            // at 10000 and an end at 12500 report "2500" along with the running
                            // count.
                            statistics.reportBuffering(String.valueOf(bufferEndTime - bufferStartTime), String.valueOf(bufferCount));
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    try {
                        statistics.reportEvent("2","0");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case 40020:
                    player.reload(dataSourceUrl,false,KSYMediaPlayer.KSYReloadMode.KSY_RELOAD_MODE_ACCURATE);
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    private IMediaPlayer.OnCompletionListener completionListener    =   new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {

        }
    };

    /**
     * Brings the player back to the foreground and schedules the ad request for what remains of
     * the three minutes. Example: with 60000 ms played at pause, resume posts loadAd in 120000 ms;
     * at 180000 ms or more nothing is posted. Before any pause playedMillis is 0, so the first
     * resume waits the full interval.
     */
    public void resume() {
        if(null != player){
            player.runInForeground();
            player.start();
        }
        if(playedMillis < AD_INTERVAL_MILLIS){
            mainHandler.postDelayed(loadAdRunnable, AD_INTERVAL_MILLIS -playedMillis);
        }
    }

    public void pause() {
        if(null != player){
            player.runInBackground(false);
        }
        // This is wall-clock time since initPlayer, so earlier paused periods count too, not only
        // playing time.
        playedMillis    =   System.currentTimeMillis() - startTimeMillis;
        // Cancels the pending ad request, so it can only fire while the screen is in the
        // foreground.
        mainHandler.removeCallbacks(loadAdRunnable);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Removes every pending runnable, including delayed reloads, before player is set to null.
        // reloadStream uses player, so a retry that ran late would otherwise hit a null player.
        mainHandler.removeCallbacksAndMessages(null);
        if(null != player){
            player.release();
            player  =   null;
        }
        if(null != statistics){
            statistics.onDestroy();
            statistics  =   null;
        }
    }

    /**
     * Directory prefix ending in a separator, so takeScreenshot can append the file name directly.
     */
    private String screenshotDir=   getApplication().getApplicationContext().getExternalFilesDir(null) + File.separator;

    @Deprecated
    public String takeScreenshot(){
        String screenShotPath =   "";
        ScreenShotHelper helper = new ScreenShotHelper(player.getContext());
        helper.setScreenShot(player.getContext(),player.getScreenShot());
        Bitmap screenShot = helper.getBitmap();
        BufferedOutputStream stream = null;
        try {
            Date now =  new Date();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
            String time = formatter.format(now);
            String filePath  =   screenshotDir + "screenshot" + time;
            stream = new BufferedOutputStream(new FileOutputStream(filePath));
            if (screenShot!=null){
                screenShot.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                screenShotPath  =   filePath;
            }
        }catch (FileNotFoundException e){
            e.printStackTrace();
        }finally {
            // Runs whether or not a bitmap was written, so the opened file is closed in both
            // cases.
            if(null != stream){
                try {
                    stream.close();
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
        }
        return screenShotPath;
    }

    /**
     * Passes streamId to OssUploader for two arguments. On success the uploaded path is posted to
     * errorMessage; failure and progress are ignored.
     */
    public void fetchStreamInfo(String streamId){
        OssUploader.getInstance().upload(getApplication().getApplicationContext(), streamId, streamId, new OssUploadCallback() {
            @Override
            public void onSuccess(String objectKey, String uploadedFilePath, String localFilePath) {
                errorMessage.post(uploadedFilePath);
            }

            @Override
            public void onFailure(String objectKey, String localFilePath) {

            }

            @Override
            public void onProgress(float progress, String localFilePath) {

            }
        });
    }

    public LiveEvent<Void> getBufferStartEvent() {
        return bufferStartEvent;
    }

    public LiveEvent<Void> getBufferEndEvent() {
        return bufferEndEvent;
    }

    public LiveEvent<Void> getPreparedEvent() {
        return preparedEvent;
    }

    /**
     * Called by PlayerStatistics, since this object is its provider. videorate is the total
     * downloaded size per second since construction. speed is the change since the previous call
     * per second, times 8. Example: 500000 downloaded after 10000 ms gives videorate 50000; 100000
     * more over the next 2000 ms gives 50000 per second, reported as speed 400000. A zero interval
     * yields 0 instead of dividing by zero.
     */
    @Override
    public Map collectStatistics() {
        Map params = new HashMap();
        if (player == null) {
            params.put("videorate", "0");
            params.put("speed","0");
        } else {
            long currentTimeMillis = System.currentTimeMillis();
            long totalDownloadSize = player.getDownloadDataSize();
            long downloadRate = currentTimeMillis - rateStartTimeMillis == 0 ? 0 : (totalDownloadSize * 1000) / (currentTimeMillis - rateStartTimeMillis);
            long downloadSpeed = currentTimeMillis - lastSampleTimeMillis == 0 ? 0 : ((totalDownloadSize - lastDownloadSize) * 1000) / (currentTimeMillis - lastSampleTimeMillis);
            lastSampleTimeMillis = currentTimeMillis;
            lastDownloadSize = totalDownloadSize;
            params.put("videorate", downloadRate + "");
            params.put("speed",downloadSpeed * 8+"");
        }
        return params;
    }

    public void triggerRefresh(){
        refreshEvent.postCall();
    }
}
