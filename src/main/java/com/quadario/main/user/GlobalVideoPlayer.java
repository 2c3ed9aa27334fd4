/*
 * Keeps two shared VideoLoader instances in static fields: one plays video, and the other only
 * loads a URL ahead of time through preload. initPlayer must run before anything else, since every
 * other method reads those fields. It builds both loaders from the application Context that
 * DataBus returns. Listener, URL, mute, play and pause calls reach only the main loader, while
 * stop and release act on both. The non-static methods are reached through INSTANCE but still work
 * on the same static loaders.
 */
package com.quadario.main.user;

import android.content.Context;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.log.AppLog;
import com.quadario.libvideo.player.VideoLoader;
import com.quadario.libvideo.player.VideoPlayerListener;

public final class GlobalVideoPlayer {

    private static final String TAG = "GlobalVideoPlayer";
    private static VideoLoader videoPlayer;
    private static VideoLoader videoPreload;

    private GlobalVideoPlayer() {
    }


    /**
     * Both fields stay null until this runs, so calling any other method first fails when it
     * reaches the missing loader.
     */
    public static void initPlayer() {
        DataBus dataBus = DataBus.getInstance();
        Context appContext = dataBus.getAppContext();
        videoPlayer = new VideoLoader(appContext);

        dataBus = DataBus.getInstance();
        appContext = dataBus.getAppContext();
        videoPreload = new VideoLoader(appContext);

        // the main player starts muted
        videoPlayer.mute();
    }



    public SimpleExoPlayer player() {
        return videoPlayer.getPlayer();

    }


    public void addListener(VideoPlayerListener listener) {
        AppLog.log(TAG, "addListener", new Object[0]);
        videoPlayer.addListener(listener);
    }


    public void removeListener(VideoPlayerListener listener) {
        AppLog.log(TAG, "removeListener", new Object[0]);
        videoPlayer.removeListener(listener);
    }

    public boolean isPlaying() {
        return videoPlayer.getPlayer().isPlaying();
    }

    /**
     * Changes only what the main loader plays; whatever was handed to preload stays on the second
     * loader.
     */
    public static void setUrl(String url) {
        AppLog.log(TAG, "setUrl :" + url, new Object[0]);
        videoPlayer.setUrl(url, 2);
    }

    public static void preload(String url) {
        AppLog.log(TAG, "preload :" + url, new Object[0]);
        videoPreload.setUrl(url);
    }

    public static void mute() {
        AppLog.log(TAG, "mute", new Object[0]);
        videoPlayer.mute();
    }

    public static void play() {
        AppLog.log(TAG, "play", new Object[0]);
        videoPlayer.play();
    }

    public static void pause() {
        AppLog.log(TAG, "pause", new Object[0]);
        videoPlayer.pause();
    }

    /**
     * Stops the main loader first, then the preload loader, so both stop producing output.
     */
    public static void stop() {
        AppLog.log(TAG, "stop", new Object[0]);
        videoPlayer.stop();
        videoPreload.stop();
    }

    /**
     * After this, both loaders are released and the fields still point to them, so initPlayer has
     * to run again before further use.
     */
    public static void release() {
        AppLog.log(TAG, "release", new Object[0]);
        videoPlayer.release();
        videoPreload.release();
    }

    /**
     * Gives the instance methods (player, addListener, removeListener, isPlaying) a receiver; they
     * share the static loaders with the static methods.
     */
    public static final GlobalVideoPlayer INSTANCE = new GlobalVideoPlayer();
}
