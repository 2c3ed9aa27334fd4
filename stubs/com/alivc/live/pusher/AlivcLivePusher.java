// Stand-in for the Aliyun live pusher SDK (live.pusher.AlivcLivePusher), written from the app's callers. No
// camera is opened and nothing is pushed: each step reports to the info listener on the main thread as the SDK
// does (preview started and first frame previewed, push started and first frame pushed, paused, resumed,
// stopped), and the custom filter is created with the preview and destroyed with it.
package com.alivc.live.pusher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.alivc.component.custom.AlivcLivePushCustomFilter;

public class AlivcLivePusher {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AlivcLivePushConfig config;
    private AlivcLivePushInfoListener infoListener;
    /**
     * The network and error listeners are only stored and this stub never calls them, while the
     * SDK reports connection and error events through them.
     */
    private AlivcLivePushNetworkListener networkListener;
    private AlivcLivePushErrorListener errorListener;
    private AlivcLivePushCustomFilter customFilter;
    private boolean previewing;
    private boolean pushing;
    private boolean paused;
    private boolean pushMirror;
    private String url;

    private interface Event {
        void send(AlivcLivePushInfoListener listener);
    }

    private void info(final Event event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (infoListener != null) {
                    event.send(infoListener);
                }
            }
        });
    }

    private void checkInit() {
        if (config == null) {
            throw new IllegalStateException("init() has not been called");
        }
    }

    public void init(Context context, AlivcLivePushConfig config) {
        if (config == null) {
            throw new IllegalArgumentException("config is null");
        }
        this.config = config;
    }

    public void setLivePushInfoListener(AlivcLivePushInfoListener listener) {
        infoListener = listener;
    }

    public void setLivePushNetworkListener(AlivcLivePushNetworkListener listener) {
        networkListener = listener;
    }

    public void setLivePushErrorListener(AlivcLivePushErrorListener listener) {
        errorListener = listener;
    }

    public void setCustomFilter(AlivcLivePushCustomFilter filter) {
        customFilter = filter;
    }

    public void startPreviewAysnc(SurfaceView surfaceView) {
        checkInit();
        if (previewing) {
            throw new IllegalStateException("preview already started");
        }
        previewing = true;
        if (customFilter != null) {
            customFilter.customFilterCreate();
        }
        final AlivcLivePusher self = this;
        info(new Event() {
            @Override
            public void send(AlivcLivePushInfoListener listener) {
                listener.onPreviewStarted(self);
                listener.onFirstFramePreviewed(self);
            }
        });
    }

    public void stopPreview() {
        if (!previewing) {
            return;
        }
        previewing = false;
        if (customFilter != null) {
            customFilter.customFilterDestroy();
        }
        final AlivcLivePusher self = this;
        info(new Event() {
            @Override
            public void send(AlivcLivePushInfoListener listener) {
                listener.onPreviewStoped(self);
            }
        });
    }

    public void startPushAysnc(String url) {
        checkInit();
        if (url == null || url.isEmpty()) {
            throw new IllegalArgumentException("url is empty");
        }
        this.url = url;
        pushing = true;
        paused = false;
        final AlivcLivePusher self = this;
        info(new Event() {
            @Override
            public void send(AlivcLivePushInfoListener listener) {
                listener.onPushStarted(self);
                listener.onFirstAVFramePushed(self);
            }
        });
    }

    public void pause() {
        if (!pushing || paused) {
            throw new IllegalStateException("not pushing");
        }
        paused = true;
        final AlivcLivePusher self = this;
        info(new Event() {
            @Override
            public void send(AlivcLivePushInfoListener listener) {
                listener.onPushPauesed(self);
            }
        });
    }

    public void resume() {
        if (!pushing || !paused) {
            throw new IllegalStateException("not paused");
        }
        paused = false;
        final AlivcLivePusher self = this;
        info(new Event() {
            @Override
            public void send(AlivcLivePushInfoListener listener) {
                listener.onPushResumed(self);
            }
        });
    }

    public void stopPush() {
        if (!pushing) {
            throw new IllegalStateException("not pushing");
        }
        pushing = false;
        paused = false;
        final AlivcLivePusher self = this;
        info(new Event() {
            @Override
            public void send(AlivcLivePushInfoListener listener) {
                listener.onPushStoped(self);
            }
        });
    }

    public boolean isPushing() {
        return pushing;
    }

    /**
     * Only checks init, and no camera is switched, unlike the SDK, which flips between front and
     * back cameras.
     */
    public void switchCamera() {
        checkInit();
    }

    public void setPushMirror(boolean mirror) {
        pushMirror = mirror;
    }

    /**
     * The beauty setters only write the value into the config given to init, so the caller's
     * config object changes, but nothing reaches the picture as it does in the SDK.
     */
    public void setBeautyWhite(int value) {
        checkInit();
        config.setBeautyWhite(value);
    }

    public void setBeautyBigEye(int value) {
        checkInit();
        config.setBeautyBigEye(value);
    }

    public void setBeautyRuddy(int value) {
        checkInit();
        config.setBeautyRuddy(value);
    }

    public void setBeautyBuffing(int value) {
        checkInit();
        config.setBeautyBuffing(value);
    }

    public void setBeautySlimFace(int value) {
        checkInit();
        config.setBeautyThinFace(value);
    }

    public void setBeautyShortenFace(int value) {
        checkInit();
        config.setBeautyShortenFace(value);
    }

    public void destroy() {
        pushing = false;
        previewing = false;
        config = null;
        mainHandler.removeCallbacksAndMessages(null);
    }
}
