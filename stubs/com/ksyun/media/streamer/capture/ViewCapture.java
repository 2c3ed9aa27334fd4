// Stand-in for the KSYun streamer SDK (capture.ViewCapture), written from the app's callers: captures a view as an overlay at a size and rate
// (kept here; nothing is encoded).
package com.ksyun.media.streamer.capture;

import android.view.View;

public class ViewCapture {
    private int width;
    private int height;
    private float fps;
    private View view;

    public void setTargetResolution(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setUpdateFps(float fps) {
        this.fps = fps;
    }

    public void start(View view) {
        this.view = view;
    }

    public void stop() {
        this.view = null;
    }

    public boolean isCapturing() {
        return view != null;
    }
}
