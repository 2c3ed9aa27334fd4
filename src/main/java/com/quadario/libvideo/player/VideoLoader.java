/*
 * Wraps a single ExoPlayer that is created on first use and sends its state changes and errors to
 * every registered listener. setUrl prepares a progressive media source, play and pause only
 * change playWhenReady, and release frees the player so the next call builds a new one.
 */
package com.quadario.libvideo.player;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.util.ArrayList;
import java.util.List;

/** One ExoPlayer instance that loads a url, plays, pauses and hands its events to listeners. */
public class VideoLoader {

    /**
     * The application context, so a loader kept past an Activity does not hold that Activity.
     */
    private final Context context;
    private SimpleExoPlayer player;
    /**
     * Duplicates and null are kept out by addListener.
     */
    private final List<VideoPlayerListener> listeners = new ArrayList<>();
    private String url;

    private final Player.EventListener eventListener = new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Iterates over a copy, so a listener may add or remove listeners during its callback
            // without a ConcurrentModificationException.
            for (VideoPlayerListener l : new ArrayList<>(listeners)) {
                l.onStateChanged(playWhenReady, playbackState);
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            for (VideoPlayerListener l : new ArrayList<>(listeners)) {
                l.onError(error);
            }
        }
    };

    public VideoLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Builds the player and hooks up the event listener on first call; play, pause, mute and
     * setUrl all create it this way.
     */
    public SimpleExoPlayer getPlayer() {
        if (player == null) {
            player = ExoPlayerFactory.newSimpleInstance(context);
            player.addListener(eventListener);
        }
        return player;
    }

    public void addListener(VideoPlayerListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(VideoPlayerListener listener) {
        listeners.remove(listener);
    }

    public void setUrl(String url) {
        setUrl(url, Player.REPEAT_MODE_OFF);
    }

    /** Loads url (without starting) and sets the repeat mode (Player.REPEAT_MODE_*). */
    public void setUrl(String url, int repeatMode) {
        this.url = url;
        SimpleExoPlayer p = getPlayer();
        p.setRepeatMode(repeatMode);
        // A null url leaves the player unprepared.
        if (url == null) {
            return;
        }
        // Progressive source for a single file such as MP4; the string is the user agent for
        // network requests.
        p.prepare(new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(context, "zjplayer"))
                .createMediaSource(Uri.parse(url)));
    }

    public void play() {
        // Starts as soon as the player is ready; before setUrl there is nothing to play.
        getPlayer().setPlayWhenReady(true);
    }

    public void pause() {
        getPlayer().setPlayWhenReady(false);
    }

    /**
     * Does not create a player when none exists.
     */
    public void stop() {
        if (player != null) {
            player.stop();
        }
    }

    /**
     * Volume 0 mutes output without pausing.
     */
    public void mute() {
        getPlayer().setVolume(0f);
    }

    public void release() {
        if (player != null) {
            // The listener is removed before release, so no events reach listeners afterwards.
            player.removeListener(eventListener);
            player.release();
            // Cleared so a later getPlayer builds a fresh instance instead of using the released
            // one.
            player = null;
        }
    }
}
