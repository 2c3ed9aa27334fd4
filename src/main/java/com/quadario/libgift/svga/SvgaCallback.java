package com.quadario.libgift.svga;

import com.opensource.svgaplayer.SVGACallback;

/**
 * SVGA playback callback with empty defaults: override onProgress for each frame step and
 * onFinished for the end.
 */
public abstract class SvgaCallback implements SVGACallback {

    @Override
    public void onPause() {
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void onRepeat() {
    }

    @Override
    public void onStep(int frame, double percentage) {
        onProgress(frame, percentage);
    }

    public void onProgress(int frame, double percentage) {
    }
}
