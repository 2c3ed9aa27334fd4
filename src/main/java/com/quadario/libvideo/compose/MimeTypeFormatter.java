/*
 * Maps a VideoFormatMimeType to its format string as a Kotlin one-argument function, so the
 * mime-type list can be joined into a log line.
 */
package com.quadario.libvideo.compose;

import com.daasuu.mp4compose.VideoFormatMimeType;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class MimeTypeFormatter extends Lambda<String> implements Function1<VideoFormatMimeType, String> {

    public static final MimeTypeFormatter INSTANCE = new MimeTypeFormatter();

    MimeTypeFormatter() {
        // The 1 passed to Lambda is the function's arity, which matches Function1.
        super(1);
    }

    @Override
    public final String invoke(VideoFormatMimeType it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        String format = it.getFormat();
        Intrinsics.checkExpressionValueIsNotNull(format, "it.format");
        return format;
    }
}
