// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.SimpleExoPlayer), written from the app's callers: a
// player that decodes nothing. prepare() goes to BUFFERING and then, on the main thread, READY (prepared);
// with playWhenReady it counts as playing. Listeners hear each state change; stop() returns to IDLE.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Decodes nothing, unlike ExoPlayer. prepare goes to BUFFERING, and one main-thread post then
 * moves it to READY, so playback never reaches ENDED and onPlayerError is never raised. Repeat
 * mode, volume and the texture view are only stored. After release, prepare is ignored and no
 * listener hears anything.
 */
public class SimpleExoPlayer implements Player {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new ArrayList<>();
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private int repeatMode = REPEAT_MODE_OFF;
    private float volume = 1f;
    private MediaSource mediaSource;
    private TextureView textureView;
    private boolean released;

    SimpleExoPlayer() {
    }

    public void prepare(MediaSource source) {
        if (released) {
            return;
        }
        final MediaSource prepared = source;
        mediaSource = source;
        setState(STATE_BUFFERING);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!released && mediaSource == prepared && playbackState == STATE_BUFFERING) {
                    setState(STATE_READY);
                }
            }
        });
    }

    private void setState(int state) {
        boolean wasPlaying = isPlaying();
        playbackState = state;
        notifyListeners(wasPlaying);
    }

    private void notifyListeners(boolean wasPlaying) {
        boolean playing = isPlaying();
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
            if (wasPlaying != playing) {
                listener.onIsPlayingChanged(playing);
            }
        }
    }

    @Override
    public void addListener(EventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        boolean wasPlaying = isPlaying();
        this.playWhenReady = playWhenReady;
        notifyListeners(wasPlaying);
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public boolean isPlaying() {
        return playWhenReady && playbackState == STATE_READY;
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    @Override
    public int getRepeatMode() {
        return repeatMode;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getVolume() {
        return volume;
    }

    public void setVideoTextureView(TextureView textureView) {
        this.textureView = textureView;
    }

    public void clearVideoTextureView(TextureView textureView) {
        if (this.textureView == textureView) {
            this.textureView = null;
        }
    }

    @Override
    public void stop() {
        mediaSource = null;
        if (playbackState != STATE_IDLE) {
            setState(STATE_IDLE);
        }
    }

    @Override
    public void release() {
        released = true;
        mediaSource = null;
        playbackState = STATE_IDLE;
        listeners.clear();
        handler.removeCallbacksAndMessages(null);
    }
}
