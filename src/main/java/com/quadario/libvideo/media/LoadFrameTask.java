/*
 * Pulls frameCount frames from a w source on a background thread, requesting them at equal
 * fractions of videoSource.e(), and hands each ax result to a FrameListener on the main thread.
 * extractFrames computes each request time, calls videoSource.a with it and publishes the frame.
 * onFrameProgress passes the frame on only while the activity is alive. Whether the run ends
 * normally or by cancellation, videoSource.a() is called once at the end.
 */
package com.quadario.libvideo.media;

import android.app.Activity;
import android.os.AsyncTask;

import com.quadario.chatlive.log.AppLog;
import com.qiniu.pili.droid.shortvideo.ax;
import com.qiniu.pili.droid.shortvideo.w;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LoadFrameTask extends AsyncTask<Void,ax,Void> {

    private String TAG = "LoadFrameTask";

    /**
     * A weak reference, so that a long extraction does not keep the activity from being
     * garbage-collected.
     */
    private final WeakReference<Activity> activityRef;
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private w videoSource;

    private int frameIndex;

    private int frameCount;
    private FrameListener listener;

    private int width;
    private int height;


    public LoadFrameTask(Activity activity, String filePath,int frameCount, int width, int height, FrameListener listener) {
        activityRef = new WeakReference<>(activity);
        videoSource = new w(filePath);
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
    protected void onPostExecute(Void unused) {
        onLoadFinished(unused);
    }

    @Override
    protected void onProgressUpdate(ax... values) {
        onFrameProgress(values);
    }

    protected Void extractFrames(Void[] params) {

        while (!isCancelled() && frameIndex < frameCount) {
            // Multiplying by 1.0f forces float division. With frameCount 10 and frameIndex 3 the
            // time is 0.3 × videoSource.e(), whereas integer division would give 0.
            long timeMs = (long) (frameIndex * 1.0f / frameCount * videoSource.e());
            ax frame = videoSource.a(timeMs, true, width, height);
            frameIndex++;

            publishProgress(frame);

            AppLog.log(TAG, "load frame " + frameIndex);
        }
        // Reset on every exit, cancellation included.
        frameIndex = 0;
        return null;
    }

    protected void onLoadFinished(Void result) {
        // Runs only when the task finished without cancellation; a cancelled task skips this and
        // calls videoSource.a() from onCancelled instead.
        super.onPostExecute(result);
        videoSource.a();
        AppLog.log(TAG, "load frame finish");
    }

    @Override
    protected void onCancelled(Void result) {
        super.onCancelled(result);
        videoSource.a();
    }

    protected void onFrameProgress(ax... values) {
        super.onProgressUpdate(values);
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        ax frame = values[0];
        if (listener != null) {
            listener.onFrame(frame);
        }
    }

    public void start() {
        // Each task gets its own single-thread executor; shutdown() still lets the submitted task
        // run but accepts no further work, so the thread ends with this task.
        executeOnExecutor(executor);
        executor.shutdown();
    }

    public interface FrameListener {
        void onFrame(ax frame);
    }
}
