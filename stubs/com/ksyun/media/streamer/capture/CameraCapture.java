// Stand-in for the KSYun streamer SDK (capture.CameraCapture): the camera source. No camera is opened here, so there are no parameters.
package com.ksyun.media.streamer.capture;

import android.hardware.Camera;

@SuppressWarnings("deprecation")
public class CameraCapture {
    private Camera.Parameters parameters;

    public Camera.Parameters getCameraParameters() {
        return parameters;
    }

    public void setCameraParameters(Camera.Parameters parameters) {
        this.parameters = parameters;
    }
}
