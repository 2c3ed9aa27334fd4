// Stand-in for Mp4Composer (com.daasuu.mp4compose.composer.Mp4Composer), with the shrunk method names the app
// calls: a(VideoFormatMimeType) output encoding, a(Listener) listener, a() start. No re-encoding is done: start
// copies the source file to the destination on a worker thread, then reports progress 1.0 and completion
// (or the failure) to the listener.
package com.daasuu.mp4compose.composer;

import com.daasuu.mp4compose.VideoFormatMimeType;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Mp4Composer {

    public interface Listener {
        void onProgress(double progress);

        void onCompleted();

        void onCanceled();

        void onFailed(Exception exception);
    }

    private final String srcPath;
    private final String destPath;
    private VideoFormatMimeType videoFormatMimeType = VideoFormatMimeType.AUTO;
    private Listener listener;
    private volatile boolean canceled;

    public Mp4Composer(String srcPath, String destPath) {
        this.srcPath = srcPath;
        this.destPath = destPath;
    }

    public Mp4Composer a(VideoFormatMimeType type) {
        this.videoFormatMimeType = type;
        return this;
    }

    public Mp4Composer a(Listener listener) {
        this.listener = listener;
        return this;
    }

    public Mp4Composer a() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                compose();
            }
        }, "Mp4Composer").start();
        return this;
    }

    public void cancel() {
        canceled = true;
    }

    private void compose() {
        Listener l = listener;
        try (InputStream in = new FileInputStream(srcPath); OutputStream out = new FileOutputStream(destPath)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                if (canceled) {
                    if (l != null) {
                        l.onCanceled();
                    }
                    return;
                }
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            if (l != null) {
                l.onFailed(e);
            }
            return;
        }
        if (l != null) {
            l.onProgress(1.0);
            l.onCompleted();
        }
    }
}
