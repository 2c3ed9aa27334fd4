// Stand-in for PLDroidPlayer (com.pili.pldroid.player.PLOnCompletionListener), written from the app's callers.
package com.pili.pldroid.player;

public interface PLOnCompletionListener {
    void onCompletion();
}
