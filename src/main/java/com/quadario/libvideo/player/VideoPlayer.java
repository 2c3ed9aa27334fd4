package com.quadario.libvideo.player;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A view that plays one video url by itself (call intro videos, honey-chat cards).
 * setUp loads, start plays; play does both.
 */
public class VideoPlayer extends ZjPlayerView {

    private final VideoLoader loader;
    private PlayerStateListener stateListener;

    public VideoPlayer(Context context) {
        this(context, null);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        loader = new VideoLoader(context);
    }

    public void setStateListener(PlayerStateListener listener) {
        if (stateListener != null) {
            loader.removeListener(stateListener);
        }
        stateListener = listener;
        loader.addListener(listener);
    }

    /**
     * Loads url. repeatMode is Player.REPEAT_MODE_*; volumeMode 4 plays muted (the callers' value
     * for silent previews).
     */
    public void setUp(String url, int repeatMode, int volumeMode) {
        loader.setUrl(url, repeatMode);
        if (volumeMode == 4) {
            loader.mute();
        }
        setPlayer(loader.getPlayer());
    }

    public void start() {
        loader.play();
    }

    public void play(String url, int repeatMode, int volumeMode) {
        setUp(url, repeatMode, volumeMode);
        start();
    }

    public void release() {
        setPlayer(null);
        loader.release();
    }
}
