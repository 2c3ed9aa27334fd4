// Stand-in for a Qiniu short-video SDK class kept under its shrunk name (com.qiniu.pili.droid.shortvideo.w): a
// video file read with the platform MediaMetadataRetriever. e() is the duration in ms;
// a(timeMs, keyFrame, width, height) the frame nearest that time (the key frame before it if keyFrame), scaled
// to fit width x height (null if there is none); a() releases the file.
package com.qiniu.pili.droid.shortvideo;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.IOException;

public class w {
    private final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    private boolean opened;

    public w(String path) {
        try {
            retriever.setDataSource(path);
            opened = true;
        } catch (RuntimeException e) {
            opened = false;
        }
    }

    public long e() {
        if (!opened) {
            return 0L;
        }
        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            return duration == null ? 0L : Long.parseLong(duration);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public ax a(long timeMs, boolean keyFrame, int width, int height) {
        if (!opened) {
            return null;
        }
        Bitmap frame = retriever.getFrameAtTime(timeMs * 1000L,
                keyFrame ? MediaMetadataRetriever.OPTION_PREVIOUS_SYNC : MediaMetadataRetriever.OPTION_CLOSEST);
        if (frame == null) {
            return null;
        }
        if (width > 0 && height > 0 && (frame.getWidth() > width || frame.getHeight() > height)) {
            float scale = Math.min(width / (float) frame.getWidth(), height / (float) frame.getHeight());
            frame = Bitmap.createScaledBitmap(frame, Math.max(1, Math.round(frame.getWidth() * scale)),
                    Math.max(1, Math.round(frame.getHeight() * scale)), true);
        }
        return new ax(frame, timeMs);
    }

    public void a() {
        try {
            retriever.release();
        } catch (IOException | RuntimeException ignored) {
            // already released
        }
        opened = false;
    }
}
