/*
 * Extracts frameCount frames at equal fractions of a video's duration with MediaMetadataRetriever
 * on a background thread and scales them to width × height. Each frame goes to a FrameV2Listener
 * on the main thread as a VideoFrame holding its time in milliseconds, but only while the activity
 * is alive. The retriever opened in the constructor is released in onLoadFinished after a normal
 * run, which then calls onFinished, or in onCancelled otherwise.
 */
package com.quadario.libvideo.media;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Build;

import com.quadario.chatlive.log.AppLog;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LoadFrameTaskV2 extends AsyncTask<Void,VideoFrame,Void> {

    private String TAG = "LoadFrameTaskV2";

    private final WeakReference<Activity> activityRef;
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private MediaMetadataRetriever retriever;

    private int frameIndex;
    private long durationMs;

    private int frameCount;
    private FrameV2Listener listener;

    private int width;
    private int height;


    public LoadFrameTaskV2(Activity activity, String filePath, int frameCount, int width, int height, FrameV2Listener listener) {
        activityRef = new WeakReference<>(activity);
        retriever = new MediaMetadataRetriever();
        // setDataSource runs on the constructing thread, so a bad path fails here rather than in
        // the background.
        retriever.setDataSource(filePath);
        this.frameCount = frameCount;
        this.width = width;
        this.height = height;
        this.listener = listener;

    }

    @Override
    protected Void doInBackground(Void... voids) {
        return extractFrames(voids);
    }

    @Override
    protected void onCancelled(Void result) {
        // Also runs after doInBackground threw, once it has ended.
        try {
            if (retriever != null) {
                retriever.release();
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    protected void onPostExecute(Void unused) {
        onLoadFinished(unused);
    }

    @Override
    protected void onProgressUpdate(VideoFrame... values) {
        onFrameProgress(values);
    }

    protected Void extractFrames(Void[] params) {
        if (durationMs == 0) {
            // The duration metadata is a millisecond string; if it is missing, parseLong throws
            // and the run ends in onCancelled.
            durationMs = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        }

        while (!isCancelled() && frameIndex < frameCount) {
            // frame time in microseconds
            long timeUs = (long) (frameIndex * 1.0f / frameCount * durationMs) * 1000;
            frameIndex++;
            Bitmap bitmap = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                // OPTION_CLOSEST_SYNC returns the sync frame nearest timeUs, so the picture can
                // come from a slightly different time than the one stored in VideoFrame.
                bitmap = retriever.getScaledFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC, width, height);
            } else {
                bitmap = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                // Before API 27 the full frame is stretched to exactly width × height, and a null
                // frame fails the non-null check in scaleBitmap.
                bitmap = MediaUtilsKt.scaleBitmap(bitmap, width, height);
            }
            VideoFrame videoFrame = new VideoFrame(timeUs / 1000, bitmap);

            publishProgress(videoFrame);

            AppLog.log(TAG, "load frame " + frameIndex + " time：" + timeUs);
        }
        frameIndex = 0;
        return null;
    }

    protected void onLoadFinished(Void result) {
        // onFinished is called only after an uncancelled run.
        try {
            super.onPostExecute(result);
            if (retriever != null) {
                retriever.release();
            }
            // onFinished is not gated by the activity check that guards onFrame.
            if (listener != null) {
                listener.onFinished();
            }
            AppLog.log(TAG, "load frame finish");
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    protected void onFrameProgress(VideoFrame... values) {
        super.onProgressUpdate(values);
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        VideoFrame frame = values[0];
        if (listener != null) {
            listener.onFrame(frame);
        }
    }

    public void start() {
        executeOnExecutor(executor);
        executor.shutdown();
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the original throwable is rethrown unchanged; the
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }

    public interface FrameV2Listener {
        void onFrame( VideoFrame frame);

        void onFinished();
    }
}
