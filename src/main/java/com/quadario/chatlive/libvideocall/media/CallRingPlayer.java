/*
 * Keeps one app-wide MediaPlayer that loops the default ringtone: play builds and starts a fresh
 * player unless one is already playing, and stop or release tears it down and drops the reference
 * so the next play starts over.
 */
package com.quadario.chatlive.libvideocall.media;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;

import com.quadario.chatlive.log.AppLog;

/**
 * Plays the ringtone, looped, while a call rings. One player for the whole app.
 */
public class CallRingPlayer {
    private static final String TAG = "CallRingPlayer";
    private static CallRingPlayer instance;

    private final Context context;
    private MediaPlayer player;

    private CallRingPlayer(Context context) {
        // Only the application context is kept, so the singleton does not hold an activity past
        // its life.
        this.context = context.getApplicationContext();
    }

    public static synchronized CallRingPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new CallRingPlayer(context);
        }
        return instance;
    }

    public void play() {
        play(context);
    }

    /** Starts the ring unless it is already ringing. */
    public void play(Context context) {
        if (player != null && player.isPlaying()) {
            return;
        }
        // Releases a player left over from an earlier stopped or failed ring before a new one is
        // built.
        stop();
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        // A null URI means there is nothing to play, and play returns quietly.
        if (uri == null) {
            return;
        }
        try {
            player = new MediaPlayer();
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build());
            player.setDataSource(context.getApplicationContext(), uri);
            player.setLooping(true);
            // prepare blocks until the source is ready; any failure here or earlier lands in the
            // catch, which logs and releases the half-built player.
            player.prepare();
            player.start();
        } catch (Exception e) {
            AppLog.error(TAG, "ring failed: " + e.getMessage());
            stop();
        }
    }

    public void stop() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
            }
            player.release();
            player = null;
        }
    }

    public void release() {
        stop();
    }
}
