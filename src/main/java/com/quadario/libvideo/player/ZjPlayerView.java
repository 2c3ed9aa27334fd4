/*
 * Shows a shared player's video in this view. The view owns one full-size TextureView, and
 * setPlayer hands that surface to the new player after taking it back from the old one. Only a
 * SimpleExoPlayer is given the surface; any other Player is only kept for getPlayer.
 */
package com.quadario.libvideo.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

/** A surface for a shared player: setPlayer moves the player's video output to this view. */
public class ZjPlayerView extends FrameLayout {

    private final TextureView textureView;
    private Player player;

    public ZjPlayerView(Context context) {
        this(context, null);
    }

    public ZjPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Player getPlayer() {
        return player;
    }

    public void setPlayer(Player player) {
        // Passing the same player again does nothing, so its surface is not cleared and set again.
        if (this.player == player) {
            return;
        }
        // The old player lets go of this texture first, so after a switch only the new player
        // draws here.
        if (this.player instanceof SimpleExoPlayer) {
            ((SimpleExoPlayer) this.player).clearVideoTextureView(textureView);
        }
        this.player = player;
        if (player instanceof SimpleExoPlayer) {
            ((SimpleExoPlayer) player).setVideoTextureView(textureView);
        }
    }
}
