// Stand-in for PLDroidPlayer (com.pili.pldroid.player.PLOnInfoListener), written from the app's callers: the
// codes the app reads (200 connected, 3 first video frame shown, 340 metadata).
package com.pili.pldroid.player;

public interface PLOnInfoListener {
    int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    int MEDIA_INFO_CONNECTED = 200;
    int MEDIA_INFO_METADATA = 340;

    void onInfo(int what, int extra);
}
