// Stand-in for PLDroidPlayer (com.pili.pldroid.player.PLOnErrorListener), written from the app's callers.
package com.pili.pldroid.player;

public interface PLOnErrorListener {
    boolean onError(int errorCode);
}
