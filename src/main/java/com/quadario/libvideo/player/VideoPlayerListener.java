package com.quadario.libvideo.player;

import com.google.android.exoplayer2.ExoPlaybackException;

/** Player events handed on by VideoLoader. playbackState uses the player's states (3 = ready). */
public interface VideoPlayerListener {

    default void onStateChanged(boolean playWhenReady, int playbackState) {
    }

    default void onError(ExoPlaybackException error) {
    }
}
