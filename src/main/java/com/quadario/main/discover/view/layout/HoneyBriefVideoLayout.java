package com.quadario.main.discover.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;
import com.quadario.libvideo.player.VideoPlayer;

/**
 * Silent looping preview of a honey-chat card's video, over the card's cover. The feed's auto-play
 * helper starts it for the first fully visible card and releases it when the card scrolls away.
 */
public class HoneyBriefVideoLayout extends FrameLayout {

    /** {@link VideoPlayer}'s volume mode for a muted preview. */
    private static final int VOLUME_MUTED = 4;

    private VideoPlayer videoPlayer;

    public HoneyBriefVideoLayout(Context context) {
        super(context);
    }

    public HoneyBriefVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HoneyBriefVideoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Starts the preview of url, replacing any earlier one. */
    public void play(String url) {
        release();
        videoPlayer = new VideoPlayer(getContext());
        addView(videoPlayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        videoPlayer.play(url, Player.REPEAT_MODE_ALL, VOLUME_MUTED);
    }

    public void pause() {
        if (videoPlayer != null && videoPlayer.getPlayer() != null) {
            videoPlayer.getPlayer().setPlayWhenReady(false);
        }
    }

    public void resume() {
        if (videoPlayer != null) {
            videoPlayer.start();
        }
    }

    /** Stops playback and takes the video off the card, keeping nothing loaded. */
    public void stop() {
        if (videoPlayer != null && videoPlayer.getPlayer() != null) {
            videoPlayer.getPlayer().stop();
        }
        release();
    }

    public void release() {
        if (videoPlayer != null) {
            videoPlayer.release();
            removeView(videoPlayer);
            videoPlayer = null;
        }
    }
}
