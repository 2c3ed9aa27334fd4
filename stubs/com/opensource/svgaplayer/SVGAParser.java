// Stand-in for SVGAPlayer (com.opensource.svgaplayer.SVGAParser), written from the app's callers: reads the
// animation bytes from the assets, a stream or a url (on a worker thread) and, if there are any, reports a
// one-second SVGAVideoEntity on the main thread; an unreadable or empty source reports onError. The SVGA
// format itself is not decoded.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SVGAParser {
    private static final int FRAMES = 20;
    private static final int FPS = 20;
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public void decodeFromAssets(final String name, final ParseCompletion callback) {
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = context.getAssets().open(name)) {
                    deliver(readAll(in), callback);
                } catch (IOException e) {
                    deliver(0, callback);
                }
            }
        });
    }

    /**
     * cacheKey is ignored here, while the library uses it to cache the decoded animation.
     */
    public void decodeFromInputStream(final InputStream inputStream, String cacheKey, final ParseCompletion callback,
                                      final boolean closeInputStream) {
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                long size;
                try {
                    size = readAll(inputStream);
                } catch (IOException e) {
                    size = 0;
                } finally {
                    if (closeInputStream) {
                        try {
                            inputStream.close();
                        } catch (IOException ignored) {
                            // nothing to do
                        }
                    }
                }
                deliver(size, callback);
            }
        });
    }

    public void decodeFromURL(final URL url, final ParseCompletion callback) {
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = url.openStream()) {
                    deliver(readAll(in), callback);
                } catch (IOException e) {
                    deliver(0, callback);
                }
            }
        });
    }

    private static long readAll(InputStream in) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        int n;
        while ((n = in.read(buffer)) != -1) {
            total += n;
        }
        return total;
    }

    private void deliver(final long size, final ParseCompletion callback) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Any non-empty bytes complete here, even data that is not SVGA, while the library
                // reports onError when parsing fails.
                if (size > 0) {
                    callback.onComplete(new SVGAVideoEntity(FRAMES, FPS));
                } else {
                    callback.onError();
                }
            }
        });
    }
}
