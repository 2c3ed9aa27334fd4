/*
 * Defines the callback interfaces a stream view reports to: its state changes, its upload speed
 * and each video frame's texture.
 */
package com.quadario.chatlive.stream;

import android.opengl.EGLContext;

/**
 * Listeners a stream view reports to.
 */
public class StreamListeners {

    public interface StreamStateListener {
        void onCameraReady();

        void onPreviewStarted();

        void onStreamError();

        void onStreamFailed();
    }

    public interface StreamNetworkSpeedListener {
        /**
         * @param kBytesPerSecond current upload speed
         */
        void onNetworkSpeed(int kBytesPerSecond);
    }

    /**
     * The EGL context is passed so the receiver can reach the texture by its id from a context
     * that shares it.
     */
    public interface StreamTextureListener {
        void onVideoTexture(EGLContext eglContext, int textureId, float[] transform, int width, int height);
    }
}
