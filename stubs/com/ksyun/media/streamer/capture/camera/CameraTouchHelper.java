// Stand-in for the KSYun streamer SDK (capture.camera.CameraTouchHelper), written from the app's callers: the touch listener of the camera
// preview (focus and zoom). With no camera here it only takes the touches.
package com.ksyun.media.streamer.capture.camera;

import android.view.MotionEvent;
import android.view.View;

import com.ksyun.media.streamer.capture.CameraCapture;

public class CameraTouchHelper implements View.OnTouchListener {
    private CameraCapture cameraCapture;
    private View hintView;
    private long refocusDelay;

    public void setCameraCapture(CameraCapture cameraCapture) {
        this.cameraCapture = cameraCapture;
    }

    public void setCameraHintView(View hintView) {
        this.hintView = hintView;
    }

    public void setRefocusDelay(long delayMs) {
        this.refocusDelay = delayMs;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return cameraCapture != null;
    }
}
