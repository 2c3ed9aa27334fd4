/*
 * Adapts a StreamLiveCameraView to the BaseStreamView interface: it holds the push address, starts
 * and stops pushing, forwards beauty settings and texture callbacks, and reports frame rates.
 * setupView must run before startStream, because setupView assigns cameraView and startStream uses
 * it without a null check. The push listener keeps the connected flag current. While keepAlive is
 * set, reconnectTask on the main-thread handler retries every 3000 ms until a run finds connected
 * true, and stopKeepAlive and release cancel pending retries by clearing the handler.
 */
package com.quadario.libblstreamer;

import android.content.Context;
import android.graphics.Color;
import android.opengl.EGLContext;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.quadario.chatlive.BaseStreamView;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.log.AppLog;
import com.quadario.chatlive.log.AppLogger;
import com.quadario.chatlive.stream.StreamListeners;

import java.util.LinkedList;

import me.lake.librestreaming.core.a.d_2;
import me.lake.librestreaming.e.e_2;
import me.lake.librestreaming.ws.StreamLiveCameraView;

public class BLStreamView extends BaseStreamView {
    private final String tag = "BLStreamView";
    private Context context;
    private View rootView;


    private StreamLiveCameraView cameraView;
    private String pushUrl;
    private me.lake.librestreaming.ws.b_2 streamConfig;
    private Handler handler = new Handler(Looper.getMainLooper());
    // retries the push every 3 seconds until the connection is up
    private Runnable reconnectTask = new Runnable() {
        @Override
        public void run() {
            // Each run reschedules itself while connected is false, so failed attempts repeat
            // about 3 s, 6 s and 9 s after scheduling. The first run after streamListener.a(0) has
            // set connected only logs, which ends the chain.
            if (!connected) {
                AppLogger.info("LiveActivity", "isConnectOK false, startstreaming");
                // b() runs only when a() returns true, then a(pushUrl) runs for any non-null view.
                // Unlike startStream, this path doesn't skip a(pushUrl) when a() is true.
                if (cameraView != null && cameraView.a()) {
                    cameraView.b();
                }
                if (cameraView != null) {
                    cameraView.a(pushUrl);
                }
                handler.postDelayed(this, 3000);
            } else {
                AppLogger.info("LiveActivity", "isConnectOK true");
            }
        }
    };
    /**
     * Set true only by streamListener.a with type 0, and cleared by its c callback and by b with
     * type 9; reconnectTask reads it to decide whether to retry.
     */
    private boolean connected = false;
    /**
     * Decides whether a type 9 error schedules reconnectTask. startKeepAlive sets it even when it
     * returns early, so a later error can still start retries.
     */
    private boolean keepAlive = false;
    StreamListeners.StreamStateListener streamStateListener;

    public BLStreamView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStreamer(context);
    }

    public BLStreamView(Context context, View rootView,boolean beautyEnabled) {
        super(context);
        this.rootView = rootView;
        // The field's true initializer runs before this body, so the argument takes effect here;
        // the attrs constructor keeps true.
        this.beautyEnabled = beautyEnabled;
        initStreamer(context);
    }

    @Override
    public void setStreamStateListener(StreamListeners.StreamStateListener streamStateListener) {
        this.streamStateListener = streamStateListener;
    }

    private void initStreamer(Context context) {
        this.context = context;

        e_2.a(true);//resLog
        e_2.b(true);//resLog
        // The adapter's four methods route library messages to debug, info, warn and error logs,
        // all under the RESLog tag.
        e_2.a(new e_2.b_2() {
            @Override
            public void a(String msg) {
                AppLogger.debug("RESLog", msg);
            }

            @Override
            public void b(String msg) {
                AppLogger.info("RESLog", msg);
            }

            @Override
            public void c(String msg) {
                AppLog.warn("RESLog", msg);
            }

            @Override
            public void d(String msg) {
                AppLogger.error("RESLog", msg);
            }
        });
    }


    @Override
    public void setupView() {
        super.setupView();
        inflateLayout();
        initView();
    }

    private void inflateLayout() {
        LayoutInflater.from(context)
                .inflate(R.layout.pl_libblstreamer_blstreamview, this, true);
        setBackgroundColor(Color.BLACK);
    }

    private void initView() {

        cameraView = findViewById(R.id.preview_view);
        streamConfig = new me.lake.librestreaming.ws.b_2();
        streamConfig.d = 848;
        streamConfig.e = 480;
        streamConfig.f = 1024 * 1000;
        streamConfig.g = 15;

        cameraView.a(getContext(), streamConfig);
        cameraView.a(streamListener);

        //美颜相关
        LinkedList<me.lake.librestreaming.c.a.a_2> list = new LinkedList<>();
        // The filter is created only when beautyEnabled is true; otherwise beautyFilter stays null
        // and the beauty setters below do nothing.
        if (beautyEnabled) {
            beautyFilter = new me.lake.librestreaming.ws.a.b.b_2();
            list.add(new me.lake.librestreaming.ws.a.b.a.a_2(beautyFilter));
            cameraView.setHardVideoFilter(new me.lake.librestreaming.c.a.b_2(list));
        }
    }

    private me.lake.librestreaming.ws.a.b.b_2 beautyFilter;
    private boolean beautyEnabled = true;

    @Override
    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    @Override
    public void startStream() {
        // Does nothing with a null or empty address, and calls a(pushUrl) only when a() returns
        // false.
        if (!TextUtils.isEmpty(pushUrl)) {
            if (!cameraView.a()) {
                cameraView.a(pushUrl);
            }
        }
    }

    @Override
    public void stopStream() {
        if (cameraView != null && cameraView.a()) {
            cameraView.b();
        }
    }


    @Override
    public void stopKeepAlive() {
        keepAlive = false;
        if (cameraView != null) {
            cameraView.b();
        }
        // Passing null removes every pending post on the handler, including any queued
        // reconnectTask.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void startKeepAlive() {
        keepAlive = true;
        if (TextUtils.isEmpty(pushUrl)) {
            return;
        }

        if (cameraView == null) {
            return;
        }
        // The first retry waits 3000 ms, after which the task keeps rescheduling itself until
        // connected is true.
        handler.postDelayed(reconnectTask, 3000);
    }

    @Override
    public void switchCamera() {
        if (cameraView != null) {
            cameraView.f();
        }
    }

    @Override
    public void setEncodingMirror(boolean mirror) {
        if (cameraView != null) {
            cameraView.a(true, false, mirror);
        }
    }

    @Override
    public void release() {
        if (cameraView != null) {
            cameraView.b();
            handler.removeCallbacksAndMessages(null);
            cameraView.j();
            // The cleared address leaves startStream and startKeepAlive nothing to push to until
            // setPushUrl runs again.
            pushUrl = "";
        }
    }

    @Override
    public void setBeautyWhite(float percent) {
        if (beautyFilter != null) {
            beautyFilter.b(percent);
        }
    }

    @Override
    public void setBeautyRed(float percent) {
        if (beautyFilter != null) {
            beautyFilter.c(percent);
        }
    }

    @Override
    public void setBeautySmooth(float percent) {
        if (beautyFilter != null) {
            beautyFilter.a(percent);
        }
    }

    @Override
    public void setBeautyLargeEye(float percent) {
    }

    @Override
    public void setBeautyShrinkFace(float percent) {
    }

    @Override
    public void setBeautyShrinkJaw(float percent) {
    }

    @Override
    public void setStreamTextureListener(StreamListeners.StreamTextureListener streamTextureListener) {
        // A null listener unregisters. Otherwise an adapter forwards each texture callback's
        // context, id, transform and size unchanged. Before cameraView exists, nothing is
        // registered or kept for later.
        if (streamTextureListener == null) {//去掉监听
            if (cameraView != null) {
                cameraView.setVideoTextureListener(null);
            }
        } else {
            if (cameraView != null) {
                cameraView.setVideoTextureListener(new d_2() {
                    @Override
                    public void a(EGLContext eglContext, int textureId, float[] transform, int width, int height) {
                        streamTextureListener.onVideoTexture(eglContext, textureId, transform, width, height);
                    }
                });
            }
        }
    }

    @Override
    public float getDrawFrameRate() {
        return cameraView != null ? cameraView.getDrawFrameRate() : 0;
    }

    @Override
    public float getSendFrameRate() {
        return cameraView != null ? cameraView.getSendFrameRate() : 0;
    }


    //推流监听
    me.lake.librestreaming.core.a.a_2 streamListener = new me.lake.librestreaming.core.a.a_2() {
        @Override
        public void a(int type) {
            if (type == 0) {
                connected = true;
            }
            AppLogger.info(tag, "打开推流连接 状态：" + type + " 推流地址：" + pushUrl);
        }

        @Override
        public void b(int type) {
            AppLogger.info(tag, "推流出错" + "," + "请尝试重连:" + type);
            // Only type 9 clears connected. Removing reconnectTask before reposting keeps a single
            // pending retry instead of adding a second chain beside one already queued.
            if (type == 9) {
                connected = false;
                stopStream();
                if (keepAlive) {
                    handler.removeCallbacks(reconnectTask);
                    handler.postDelayed(reconnectTask, 3000);
                }
            }
        }

        @Override
        public void c(int type) {
            connected = false;
            AppLogger.info(tag, "关闭推流连接 状态：" + type);
        }
    };


}
