// Stand-in for the KSYun player SDK (com.ksyun.media.player.KSYMediaPlayer): the player state behind a
// KSYTextureView, and the reload modes.
package com.ksyun.media.player;

public class KSYMediaPlayer implements IMediaPlayer {
    public enum KSYReloadMode {
        KSY_RELOAD_MODE_FAST,
        KSY_RELOAD_MODE_ACCURATE
    }

    boolean playing;

    @Override
    public boolean isPlaying() {
        return playing;
    }
}
