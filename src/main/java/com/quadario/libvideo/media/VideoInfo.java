/*
 * Holds a video file's width, height, rotation and duration, read once through
 * MediaMetadataRetriever. Any value that is missing or not a whole number becomes 0.
 */
package com.quadario.libvideo.media;

import android.media.MediaMetadataRetriever;

/** Size, rotation and length of a video file. */
public class VideoInfo {

    private final int width;
    private final int height;
    private final int rotation;
    private final long duration;

    public VideoInfo(int width, int height, int rotation, long duration) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.duration = duration;
    }

    /** Reads the file's metadata; unknown fields are 0. */
    public static VideoInfo of(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return new VideoInfo(parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)),
                    parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)),
                    parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)),
                    parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
        } catch (RuntimeException e) {
            return new VideoInfo(0, 0, 0, 0);
        } finally {
            // release runs on both paths, and its own errors are swallowed so they cannot hide the
            // result.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Null or not a number gives 0; a value outside int range also fails parseInt and gives 0.
     */
    private static int parse(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotation() {
        return rotation;
    }

    public long getDuration() {
        return duration;
    }
}
