// Stand-in for Mp4Composer (com.daasuu.mp4compose.VideoFormatMimeType), written from the app's callers: the video
// encodings an output can use; AUTO has no mime type of its own.
package com.daasuu.mp4compose;

public enum VideoFormatMimeType {
    HEVC("video/hevc"),
    AVC("video/avc"),
    MPEG4("video/mp4v-es"),
    H263("video/3gpp"),
    AUTO(null);

    private final String format;

    VideoFormatMimeType(String format) {
        this.format = format;
    }

    public String getFormat() {
        return format;
    }
}
