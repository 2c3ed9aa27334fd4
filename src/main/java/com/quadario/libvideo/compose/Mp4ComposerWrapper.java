package com.quadario.libvideo.compose;

import android.os.Build;

import com.daasuu.mp4compose.VideoFormatMimeType;
import com.daasuu.mp4compose.composer.Mp4Composer;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.log.AppLog;
import com.quadario.libdd.FirebaseStatistics;
import com.quadario.libvideo.ui.BaseVideoEditActivity;
import com.quadario.libvideo.media.VideoInfo;

import d.b.az;
import d.b.w;
import d.bc;
import d.l.a.a_2;
import d.l.a.b_2;
import d.l.b.ai;
import d.l.b.v;
import d.y;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * 用于做视频合成，内部持有mp4Compose实例，主要兼容某些不支持的手机类型
 */
@y(a = 1, b = {1, 1, 15}, c = {1, 0, 3}, d = "\0V\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u000e\n\u0002\b\u0003\n\u0002\u0010!\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0006\n\u0002\b\u0003\u0018\0 \u001f2\u00020\u0001:\u0001\u001fB?\u0012\f\u0010\u0002\u001a\b\u0012\u0004\u0012\u00020\u00040\u0003\u0012\u0006\u0010\u0005\u001a\u00020\u0006\u0012\u0006\u0010\u0007\u001a\u00020\b\u0012\b\b\u0002\u0010\t\u001a\u00020\u0006\u0012\b\u0010\n\u001a\u0004\u0018\u00010\u0001\u0012\u0006\u0010\u000b\u001a\u00020\f\u00a2\u0006\u0002\u0010\rJ\b\u0010\u0014\u001a\u00020\u0015H\u0016J\b\u0010\u0016\u001a\u00020\u0015H\u0016J\u0014\u0010\u0017\u001a\u00020\u00152\n\u0010\u0018\u001a\u00060\u0019j\u0002`\u001aH\u0016J\u0010\u0010\u001b\u001a\u00020\u00152\u0006\u0010\u001c\u001a\u00020\u001dH\u0016J\u0006\u0010\u001e\u001a\u00020\u0015R\u0014\u0010\u0002\u001a\b\u0012\u0004\u0012\u00020\u00040\u0003X\u0082\u0004\u00a2\u0006\u0002\n\0R\u0010\u0010\n\u001a\u0004\u0018\u00010\u0001X\u0082\u0004\u00a2\u0006\u0002\n\0R\u0010\u0010\u000e\u001a\u0004\u0018\u00010\u0004X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u000b\u001a\u00020\fX\u0082\u0004\u00a2\u0006\u0002\n\0R\u0014\u0010\u000f\u001a\b\u0012\u0004\u0012\u00020\u00110\u0010X\u0082\u0004\u00a2\u0006\u0002\n\0R\u0014\u0010\u0012\u001a\b\u0012\u0004\u0012\u00020\u00110\u0013X\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u0007\u001a\u00020\bX\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006 ", e = {"Lcom/quadario/libvideo/mp4compose/Mp4ComposerWrapper;",
        "Lcom/daasuu/mp4compose/composer/Mp4Composer$Listener;", "genMp4Composer", "Lkotlin/Function0;", "Lcom/daasuu/mp4compose/composer/Mp4Composer;", "videoRotation", "", "videoInfo", "Lcom/quadario/libvideo/utils/VideoInfo;", "bitrate", "listener", "statisticsKey", "", "(Lkotlin/jvm/functions/Function0;ILcom/quadario/libvideo/utils/VideoInfo;ILcom/daasuu/mp4compose/composer/Mp4Composer$Listener;Ljava/lang/String;)V", "mp4Composer", "supportFormatMimeTypes", "", "Lcom/daasuu/mp4compose/VideoFormatMimeType;", "tasks", "Ljava/util/Queue;", "onCanceled", "", "onCompleted", "onFailed", "exception", "Ljava/lang/Exception;", "Lkotlin/Exception;", "onProgress", "progress", "", "start", "Companion", "libvideo_release"})
public final class Mp4ComposerWrapper implements Mp4Composer.Listener {

    public static final String TAG = "Mp4ComposerWrapper";

    public static final Companion Companion = new Companion(null);

    private final a_2<Mp4Composer> genMp4Composer;

    private Mp4Composer mp4Composer;
    private final VideoInfo videoInfo;

    private final Mp4Composer.Listener listener;

    private final List<VideoFormatMimeType> supportFormatMimeTypes;

    private final Queue<VideoFormatMimeType> tasks;

    private final String statisticsKey;

    @y(a = 1, b = {1, 1, 15}, c = {1, 0, 3}, d = "\0\u0012\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0005", e = {"Lcom/quadario/libvideo/mp4compose/Mp4ComposerWrapper$Companion;", "", "()V", "TAG", "", "libvideo_release"})
    public static final class Companion {
        private Companion() {
        }

        public Companion(v marker) {
            this();
        }
    }

    public Mp4ComposerWrapper(a_2<? extends Mp4Composer> genMp4Composer, int videoRotation, VideoInfo videoInfo, int bitrate, Mp4Composer.Listener listener, String statisticsKey) {
        ai.f(genMp4Composer, "genMp4Composer");
        ai.f(videoInfo, "videoInfo");
        ai.f(statisticsKey, "statisticsKey");
        this.genMp4Composer = (a_2<Mp4Composer>)genMp4Composer;
        this.videoInfo = videoInfo;
        this.listener = listener;
        this.statisticsKey = statisticsKey;
        this.supportFormatMimeTypes = (List<VideoFormatMimeType>)new ArrayList<VideoFormatMimeType>();
        this.tasks = (Queue<VideoFormatMimeType>)new LinkedList<VideoFormatMimeType>();
        Mp4Composer composer = genMp4Composer.invoke();
        this.mp4Composer = composer;
        if (composer != null) {
            composer.a((Mp4Composer.Listener) this);
        }
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                this.supportFormatMimeTypes.addAll((Collection<? extends VideoFormatMimeType>)SupportedFormats.INSTANCE.getSupportFormatMimeTypes(videoInfo, videoRotation, bitrate));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        AppLog.a("Mp4ComposerWrapper", "supportFormatMimeTypes : " + w.a((Iterable<? extends VideoFormatMimeType>)this.supportFormatMimeTypes, (CharSequence)null, (CharSequence)null, (CharSequence)null, 0, (CharSequence)null, (b_2<? super VideoFormatMimeType, ? extends CharSequence>)MimeTypeFormatter.INSTANCE, 31, (Object)null) + "  bitrate: " + bitrate, new Object[0]);
    }

    public Mp4ComposerWrapper(a_2<? extends Mp4Composer> genMp4Composer, int videoRotation, VideoInfo videoInfo, int bitrate, Mp4Composer.Listener listener, String statisticsKey, int mask, v marker) {
        this(genMp4Composer, videoRotation, videoInfo, (mask & 8) != 0 ? defaultBitrate(videoInfo) : bitrate, listener, statisticsKey);
    }

    private static int defaultBitrate(VideoInfo videoInfo) {
        double width = (double) videoInfo.getWidth();
        Double.isNaN(width);
        double height = (double) videoInfo.getHeight();
        Double.isNaN(height);
        return (int) (width * 7.5d * height);
    }

    public final void start() {
        AppLog.a("Mp4ComposerWrapper", "start", new Object[0]);
        tasks.clear();
        tasks.addAll(supportFormatMimeTypes);
        if (!supportFormatMimeTypes.isEmpty()) {
            Mp4Composer composer = mp4Composer;
            if (composer != null) {
                composer.a(w.k(supportFormatMimeTypes));
            }
        }
        Mp4Composer composer2 = mp4Composer;
        if (composer2 != null) {
            composer2.a();
        }
        FirebaseStatistics.onEventMap(statisticsKey, null, az.a(bc.a("state", BaseVideoEditActivity.STATE_START)));
    }

    @Override
    public void onProgress(double progress) {
        AppLog.a("Mp4ComposerWrapper", "onProgress = " + progress, new Object[0]);
        Mp4Composer.Listener listener = this.listener;
        if (listener != null) {
            listener.onProgress(progress);
        }
    }

    @Override
    public void onCompleted() {
        AppLog.a("Mp4ComposerWrapper", "onCompleted()", new Object[0]);
        Mp4Composer.Listener listener = this.listener;
        if (listener != null) {
            listener.onCompleted();
        }
        FirebaseStatistics.onEventMap(statisticsKey, null, az.a(bc.a("state", BaseVideoEditActivity.STATE_COMPLETED)));
    }

    @Override
    public void onCanceled() {
        AppLog.a("Mp4ComposerWrapper", "onCanceled()", new Object[0]);
        Mp4Composer.Listener listener = this.listener;
        if (listener != null) {
            listener.onCanceled();
        }
    }

    @Override
    public void onFailed(Exception exception) {
        ai.f(exception, "exception");
        AppLog.a("Mp4ComposerWrapper", "onFailed()", new Object[0]);
        AppLog.a("Mp4ComposerWrapper", (Throwable) exception);
        VideoFormatMimeType poll = tasks.poll();
        if (poll != null) {
            // retry with the next supported mime type
            AppLog.a("Mp4ComposerWrapper", "reStart videoFormatMimeType: " + poll.getFormat(), new Object[0]);
            Mp4Composer composer = genMp4Composer.invoke();
            this.mp4Composer = composer;
            if (composer != null) {
                composer.a(poll);
            }
            Mp4Composer composer2 = mp4Composer;
            if (composer2 != null) {
                composer2.a((Mp4Composer.Listener) this);
            }
            Mp4Composer composer3 = mp4Composer;
            if (composer3 != null) {
                composer3.a();
            }
            return;
        }
        Mp4Composer.Listener listener = this.listener;
        if (listener != null) {
            listener.onFailed(exception);
        }
        FirebaseStatistics.onEventMap(statisticsKey, null, az.a(bc.a("state", BaseVideoEditActivity.STATE_FAILED)));
        DataBus.getInstance().reportException(exception);
    }
}
