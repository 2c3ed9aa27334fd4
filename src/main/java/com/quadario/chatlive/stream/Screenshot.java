package com.quadario.chatlive.stream;

/**
 * Screenshots of the stream preview.
 */
public class Screenshot {

    public interface ScreenshotCallback {
        /**
         * @param path the saved picture's file path, or null when it could not be saved
         */
        void onScreenshot(String path);
    }
}
