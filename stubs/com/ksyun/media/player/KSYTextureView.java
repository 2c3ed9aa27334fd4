// Stand-in for the KSYun player SDK (com.ksyun.media.player.KSYTextureView), written from the app's callers: a
// view that plays nothing. prepareAsync and reload report onPrepared; start makes it playing and reports
// MEDIA_INFO_VIDEO_RENDERING_START (on the main thread). A live stream never completes by itself.
package com.ksyun.media.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.TextureView;
import android.widget.FrameLayout;

/**
 * Plays nothing, unlike the SDK's view, which decodes and renders the stream. prepareAsync reports
 * onPrepared on a later main-thread post, provided the data source has not changed meanwhile.
 * Completion, error, size-change and buffering callbacks never fire. Scaling mode, buffer time and
 * timeouts are only stored, and reload ignores flushBuffer and mode. The download size is always
 * 0, and runInBackground and runInForeground only flip the playing flag.
 */
public class KSYTextureView extends FrameLayout {
    private final KSYMediaPlayer player = new KSYMediaPlayer();
    private IMediaPlayer.OnPreparedListener preparedListener;
    private IMediaPlayer.OnCompletionListener completionListener;
    private IMediaPlayer.OnErrorListener errorListener;
    private IMediaPlayer.OnInfoListener infoListener;
    private IMediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener;
    private String dataSource;
    private boolean prepared;
    private boolean wantPlay;
    private int videoScalingMode;
    private float bufferTimeMax;
    private int prepareTimeout;
    private int readTimeout;

    public KSYTextureView(Context context) {
        this(context, null);
    }

    public KSYTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KSYTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addView(new TextureView(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener listener) {
        videoSizeChangedListener = listener;
    }

    public void setVideoScalingMode(int mode) {
        videoScalingMode = mode;
    }

    public void setBufferTimeMax(float seconds) {
        bufferTimeMax = seconds;
    }

    public void setTimeout(int prepareTimeout, int readTimeout) {
        this.prepareTimeout = prepareTimeout;
        this.readTimeout = readTimeout;
    }

    public void setDataSource(String path) {
        dataSource = path;
        prepared = false;
    }

    public void prepareAsync() {
        final String preparing = dataSource;
        if (preparing == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (!preparing.equals(dataSource)) {
                    return;
                }
                prepared = true;
                if (preparedListener != null) {
                    preparedListener.onPrepared(player);
                }
                if (wantPlay) {
                    startPlaying();
                }
            }
        });
    }

    public void reload(String path, boolean flushBuffer) {
        reload(path, flushBuffer, KSYMediaPlayer.KSYReloadMode.KSY_RELOAD_MODE_FAST);
    }

    public void reload(String path, boolean flushBuffer, KSYMediaPlayer.KSYReloadMode mode) {
        setDataSource(path);
        prepareAsync();
    }

    private void startPlaying() {
        player.playing = true;
        if (infoListener != null) {
            infoListener.onInfo(player, IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        }
    }

    public void start() {
        wantPlay = true;
        if (prepared && !player.playing) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (wantPlay && prepared && !player.playing) {
                        startPlaying();
                    }
                }
            });
        }
    }

    public void pause() {
        wantPlay = false;
        player.playing = false;
    }

    public boolean isPlaying() {
        return player.playing;
    }

    public void runInBackground(boolean keepAudio) {
        player.playing = false;
    }

    public void runInForeground() {
        if (wantPlay && prepared) {
            player.playing = true;
        }
    }

    public void stop() {
        wantPlay = false;
        player.playing = false;
        prepared = false;
    }

    public void release() {
        stop();
        dataSource = null;
    }

    public String getServerAddress() {
        if (dataSource == null) {
            return "";
        }
        String host = Uri.parse(dataSource).getHost();
        return host == null ? "" : host;
    }

    public long getDownloadDataSize() {
        return 0L;
    }

    /** A blank frame of the view's size (nothing is decoded), or null before layout. */
    public Bitmap getScreenShot() {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        return Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
    }
}
