/*
 * Wraps an Mp4Composer so that a video composition can fall back through the encoder mime types
 * that SupportedFormats reports for this video, rotation and bitrate. Each composer is built by
 * the genMp4Composer factory and receives this wrapper as its Mp4Composer.Listener; progress,
 * completion, cancellation and final failure are relayed to the caller's optional listener.
 * start() copies supportFormatMimeTypes into the tasks queue. Each onFailed takes the head of that
 * queue, builds a fresh composer and hands it that type, and the failure reaches the caller only
 * once the queue is empty. Start, completion and final failure are also recorded as statistics
 * events under statisticsKey.
 */
package com.quadario.libvideo.compose;

import android.os.Build;

import com.daasuu.mp4compose.VideoFormatMimeType;
import com.daasuu.mp4compose.composer.Mp4Composer;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.log.AppLog;
import com.quadario.libdd.FirebaseStatistics;
import com.quadario.libvideo.ui.BaseVideoEditActivity;
import com.quadario.libvideo.media.VideoInfo;

import kotlin.collections.MapsKt;
import kotlin.collections.CollectionsKt;
import kotlin.TuplesKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * 用于做视频合成，内部持有mp4Compose实例，主要兼容某些不支持的手机类型
 */
public final class Mp4ComposerWrapper implements Mp4Composer.Listener {

    public static final String TAG = "Mp4ComposerWrapper";

    public static final Companion Companion = new Companion(null);

    /**
     * Invoked once in the constructor and again on each retry in onFailed; it may return null, and
     * every composer call is then skipped.
     */
    private final Function0<Mp4Composer> genMp4Composer;

    private Mp4Composer mp4Composer;
    private final VideoInfo videoInfo;

    private final Mp4Composer.Listener listener;

    /**
     * Filled once in the constructor; it stays empty below API 21 or when the lookup throws.
     */
    private final List<VideoFormatMimeType> supportFormatMimeTypes;

    /**
     * Holds the mime types still to hand out on failure, and is refilled from
     * supportFormatMimeTypes on every start().
     */
    private final Queue<VideoFormatMimeType> tasks;

    private final String statisticsKey;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public Mp4ComposerWrapper(Function0<? extends Mp4Composer> genMp4Composer, int videoRotation, VideoInfo videoInfo, int bitrate, Mp4Composer.Listener listener, String statisticsKey) {
        Intrinsics.checkParameterIsNotNull(genMp4Composer, "genMp4Composer");
        Intrinsics.checkParameterIsNotNull(videoInfo, "videoInfo");
        Intrinsics.checkParameterIsNotNull(statisticsKey, "statisticsKey");
        this.genMp4Composer = (Function0<Mp4Composer>)genMp4Composer;
        this.videoInfo = videoInfo;
        this.listener = listener;
        this.statisticsKey = statisticsKey;
        this.supportFormatMimeTypes = (List<VideoFormatMimeType>)new ArrayList<VideoFormatMimeType>();
        this.tasks = (Queue<VideoFormatMimeType>)new LinkedList<VideoFormatMimeType>();
        Mp4Composer composer = genMp4Composer.invoke();
        this.mp4Composer = composer;
        if (composer != null) {
            // The wrapper passes itself, not the caller's listener, to the composer.
            composer.a((Mp4Composer.Listener) this);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // An exception from the lookup is printed and leaves the list empty, so start()
                // then passes no mime type before calling mp4Composer.a().
                this.supportFormatMimeTypes.addAll((Collection<? extends VideoFormatMimeType>)SupportedFormats.INSTANCE.getSupportFormatMimeTypes(videoInfo, videoRotation, bitrate));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // joinToString with limit -1 prints every type, each turned into its format string by
        // MimeTypeFormatter.
        AppLog.log("Mp4ComposerWrapper", "supportFormatMimeTypes : " + CollectionsKt.joinToString(this.supportFormatMimeTypes, ", ", "", "", -1, "...", MimeTypeFormatter.INSTANCE) + "  bitrate: " + bitrate);
    }

    public Mp4ComposerWrapper(Function0<? extends Mp4Composer> genMp4Composer, int videoRotation, VideoInfo videoInfo, int bitrate, Mp4Composer.Listener listener, String statisticsKey, int mask, DefaultConstructorMarker marker) {
        // Kotlin default-argument entry: bit 8 of mask marks bitrate, the fourth parameter, as
        // omitted, so defaultBitrate(videoInfo) is used instead.
        this(genMp4Composer, videoRotation, videoInfo, (mask & 8) != 0 ? defaultBitrate(videoInfo) : bitrate, listener, statisticsKey);
    }

    private static int defaultBitrate(VideoInfo videoInfo) {
        double width = (double) videoInfo.getWidth();
        Double.isNaN(width);
        double height = (double) videoInfo.getHeight();
        Double.isNaN(height);
        // The result is width × height × 7.5, so 1280×720 gives 6,912,000; the product is computed
        // in double and truncated by the int cast.
        return (int) (width * 7.5d * height);
    }

    public final void start() {
        AppLog.log("Mp4ComposerWrapper", "start");
        // Clearing first, then refilling, queues every supported type once per start(), including
        // the first, which is also handed to the composer just below.
        tasks.clear();
        tasks.addAll(supportFormatMimeTypes);
        if (!supportFormatMimeTypes.isEmpty()) {
            if (mp4Composer != null) {
                mp4Composer.a(CollectionsKt.first(supportFormatMimeTypes));
            }
        }
        if (mp4Composer != null) {
            mp4Composer.a();
        }
        FirebaseStatistics.onEventMap(statisticsKey, null, MapsKt.mapOf(TuplesKt.to("state", BaseVideoEditActivity.STATE_START)));
    }

    @Override
    public void onProgress(double progress) {
        AppLog.log("Mp4ComposerWrapper", "onProgress = " + progress);
        if (this.listener != null) {
            this.listener.onProgress(progress);
        }
    }

    @Override
    public void onCompleted() {
        AppLog.log("Mp4ComposerWrapper", "onCompleted()");
        if (this.listener != null) {
            this.listener.onCompleted();
        }
        FirebaseStatistics.onEventMap(statisticsKey, null, MapsKt.mapOf(TuplesKt.to("state", BaseVideoEditActivity.STATE_COMPLETED)));
    }

    @Override
    public void onCanceled() {
        AppLog.log("Mp4ComposerWrapper", "onCanceled()");
        // Cancellation is forwarded to the listener, but no statistics event is recorded.
        if (this.listener != null) {
            this.listener.onCanceled();
        }
    }

    @Override
    public void onFailed(Exception exception) {
        Intrinsics.checkParameterIsNotNull(exception, "exception");
        AppLog.log("Mp4ComposerWrapper", "onFailed()");
        AppLog.error("Mp4ComposerWrapper", exception);
        // poll() returns null once the queue is empty, which ends the retries and lets the failure
        // through.
        VideoFormatMimeType poll = tasks.poll();
        if (poll != null) {
            // retry with the next supported mime type
            AppLog.log("Mp4ComposerWrapper", "reStart videoFormatMimeType: " + poll.getFormat());
            // Each retry builds a new composer that replaces the failed one, and the caller's
            // listener is not told about this failure.
            Mp4Composer composer = genMp4Composer.invoke();
            this.mp4Composer = composer;
            if (composer != null) {
                composer.a(poll);
            }
            if (mp4Composer != null) {
                mp4Composer.a((Mp4Composer.Listener) this);
            }
            if (mp4Composer != null) {
                mp4Composer.a();
            }
            return;
        }
        if (this.listener != null) {
            this.listener.onFailed(exception);
        }
        FirebaseStatistics.onEventMap(statisticsKey, null, MapsKt.mapOf(TuplesKt.to("state", BaseVideoEditActivity.STATE_FAILED)));
        // Only the last failure, after the queue is used up, is reported to DataBus.
        DataBus.getInstance().reportException(exception);
    }
}
