// Stand-in for PLDroidPlayer (com.pili.pldroid.player.PLOnVideoSizeChangedListener), written from the app's callers.
package com.pili.pldroid.player;

public interface PLOnVideoSizeChangedListener {
    void onVideoSizeChanged(int width, int height);
}
