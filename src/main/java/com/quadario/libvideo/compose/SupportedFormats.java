/*
 * Lists the output video formats this device can encode, going through the library's format enum
 * in its own order and keeping a type when any encoder on the device supports its MIME type.
 */
package com.quadario.libvideo.compose;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import com.daasuu.mp4compose.VideoFormatMimeType;
import com.quadario.libvideo.media.VideoInfo;

import java.util.ArrayList;
import java.util.List;

/** The output formats this device has a hardware/software encoder for, in the library's order. */
public final class SupportedFormats {

    /**
     * A single shared instance; the constructor is private.
     */
    public static final SupportedFormats INSTANCE = new SupportedFormats();

    private SupportedFormats() {
    }

    public List<VideoFormatMimeType> getSupportFormatMimeTypes(VideoInfo videoInfo, int rotation, int bitrate) {
        List<VideoFormatMimeType> result = new ArrayList<>();
        // REGULAR_CODECS is the list of codecs suited to normal use.
        MediaCodecInfo[] codecs = new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos();
        for (VideoFormatMimeType type : VideoFormatMimeType.values()) {
            String mime = type.getFormat();
            // Enum values without a MIME string cannot be matched and are skipped.
            if (mime == null) {
                continue;
            }
            for (MediaCodecInfo codec : codecs) {
                if (hasEncoder(codec, mime)) {
                    result.add(type);
                    // Stops at the first matching encoder so each format is added once.
                    break;
                }
            }
        }
        return result;
    }

    private static boolean hasEncoder(MediaCodecInfo codec, String mime) {
        // Decoders are skipped, since only encoding matters for output.
        if (!codec.isEncoder()) {
            return false;
        }
        for (String t : codec.getSupportedTypes()) {
            // Compared ignoring case, since codec type strings may differ in case from the enum's.
            if (t.equalsIgnoreCase(mime)) {
                return true;
            }
        }
        return false;
    }
}
