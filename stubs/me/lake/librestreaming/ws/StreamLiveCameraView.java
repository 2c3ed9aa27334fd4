// Stand-in for librestreaming's camera view (me.lake.librestreaming.ws.StreamLiveCameraView), with the shrunk
// method names the app calls: a(Context, b_2) init, a(a_2) stream listener, a() is streaming, a(url) start,
// b() stop, f() switch camera, a(boolean, boolean, boolean) mirror, j() destroy. No camera is opened and nothing
// is sent: start reports a successful connection (a(0)) and stop a closed one (c(0)) on the main thread; the
// frame rates are 0.
package me.lake.librestreaming.ws;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import me.lake.librestreaming.core.a.a_2;
import me.lake.librestreaming.core.a.d_2;

public class StreamLiveCameraView extends FrameLayout {
    private final List<a_2> listeners = new ArrayList<>();
    private b_2 config;
    private me.lake.librestreaming.c.a.a_2 hardVideoFilter;
    private d_2 textureListener;
    private boolean streaming;
    private boolean frontCamera = true;
    private boolean mirror;

    public StreamLiveCameraView(Context context) {
        super(context);
    }

    public StreamLiveCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a(Context context, b_2 config) {
        this.config = config;
    }

    public void a(a_2 listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public boolean a() {
        return streaming;
    }

    public void a(String url) {
        if (streaming) {
            return;
        }
        streaming = true;
        post(new Runnable() {
            @Override
            public void run() {
                for (a_2 listener : new ArrayList<>(listeners)) {
                    listener.a(0);
                }
            }
        });
    }

    public void b() {
        if (!streaming) {
            return;
        }
        streaming = false;
        post(new Runnable() {
            @Override
            public void run() {
                for (a_2 listener : new ArrayList<>(listeners)) {
                    listener.c(0);
                }
            }
        });
    }

    public void f() {
        frontCamera = !frontCamera;
    }

    public void a(boolean preview, boolean stream, boolean mirror) {
        this.mirror = mirror;
    }

    public void j() {
        streaming = false;
        listeners.clear();
        textureListener = null;
    }

    public void setHardVideoFilter(me.lake.librestreaming.c.a.a_2 filter) {
        hardVideoFilter = filter;
    }

    public void setVideoTextureListener(d_2 listener) {
        textureListener = listener;
    }

    public float getDrawFrameRate() {
        return 0f;
    }

    public float getSendFrameRate() {
        return 0f;
    }
}
