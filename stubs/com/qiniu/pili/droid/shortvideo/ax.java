// Stand-in for a Qiniu short-video SDK class kept under its shrunk name (com.qiniu.pili.droid.shortvideo.ax): one
// video frame, as a bitmap at a time in the video.
package com.qiniu.pili.droid.shortvideo;

import android.graphics.Bitmap;

public class ax {
    private final Bitmap bitmap;
    private final long timestampMs;

    public ax(Bitmap bitmap, long timestampMs) {
        this.bitmap = bitmap;
        this.timestampMs = timestampMs;
    }

    public Bitmap toBitmap() {
        return bitmap;
    }

    public long getTimestampMs() {
        return timestampMs;
    }
}
