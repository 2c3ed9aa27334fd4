// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.ExoPlayerFactory), written from the app's callers.
package com.google.android.exoplayer2;

import android.content.Context;

public final class ExoPlayerFactory {
    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(Context context) {
        return new SimpleExoPlayer();
    }
}
