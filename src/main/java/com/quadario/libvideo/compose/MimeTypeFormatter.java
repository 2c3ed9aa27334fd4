package com.quadario.libvideo.compose;

import com.daasuu.mp4compose.VideoFormatMimeType;

import d.l.a.b_2;
import d.l.b.ai;
import d.l.b.aj;
import d.y;

@y(a = 3, b = {1, 1, 15}, c = {1, 0, 3}, d = "\0\u0010\n\0\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\u0010\0\u001a\n \u0002*\u0004\u0018\u00010\u00010\u00012\u0006\u0010\u0003\u001a\u00020\u0004H\n\u00a2\u0006\u0002\b\u0005", e = {"<anonymous>", "", "kotlin.jvm.PlatformType", "it", "Lcom/daasuu/mp4compose/VideoFormatMimeType;", "invoke"})
final class MimeTypeFormatter extends aj<String> implements b_2<VideoFormatMimeType, String> {

    public static final MimeTypeFormatter INSTANCE = new MimeTypeFormatter();

    MimeTypeFormatter() {
        super(1);
    }

    @Override
    public final String a(VideoFormatMimeType it) {
        ai.f(it, "it");
        String format = it.getFormat();
        ai.b(format, "it.format");
        return format;
    }
}
