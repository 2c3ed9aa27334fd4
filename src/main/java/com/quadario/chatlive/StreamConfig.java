package com.quadario.chatlive;

/**
 * Settings a stream view starts its pusher with.
 */
public class StreamConfig {

    /** Start-up parameters of a pusher: portrait, front camera (mirrored) and hardware encoding. */
    public static class InitParams {
        public boolean portrait = true;
        public boolean frontCamera = true;
        public boolean frontCameraMirror = true;
        public boolean hardwareEncoding = true;
    }
}
