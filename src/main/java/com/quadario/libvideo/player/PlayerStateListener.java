package com.quadario.libvideo.player;

/** Listener for VideoPlayer and the shared feed player (same events as VideoPlayerListener). */
public interface PlayerStateListener extends VideoPlayerListener {
}
