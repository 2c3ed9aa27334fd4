package com.quadario.libvideo.media;

import android.graphics.Bitmap;

/** One decoded frame: its time in ms and the picture. */
public class VideoFrame {

    public final long timeMs;
    public final Bitmap bitmap;

    public VideoFrame(long timeMs, Bitmap bitmap) {
        this.timeMs = timeMs;
        this.bitmap = bitmap;
    }
}
