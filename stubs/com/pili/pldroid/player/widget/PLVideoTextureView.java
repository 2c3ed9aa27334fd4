// Stand-in for PLDroidPlayer (com.pili.pldroid.player.widget.PLVideoTextureView), written from the app's
// callers: a view that plays nothing. setVideoPath makes it prepared and reports MEDIA_INFO_CONNECTED;
// start() makes it playing and reports MEDIA_INFO_VIDEO_RENDERING_START (on the main thread).
// A looping-off stream never completes by itself.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;

import java.util.HashMap;

public class PLVideoTextureView extends FrameLayout {
    private AVOptions options;
    private PLOnCompletionListener completionListener;
    private PLOnErrorListener errorListener;
    private PLOnInfoListener infoListener;
    private PLOnVideoSizeChangedListener videoSizeChangedListener;
    private String videoPath;
    private boolean prepared;
    private boolean playing;
    private boolean looping;
    private int displayAspectRatio;

    public PLVideoTextureView(Context context) {
        this(context, null);
    }

    public PLVideoTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PLVideoTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addView(new TextureView(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAVOptions(AVOptions options) {
        this.options = options;
    }

    public void setOnCompletionListener(PLOnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(PLOnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnInfoListener(PLOnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnVideoSizeChangedListener(PLOnVideoSizeChangedListener listener) {
        videoSizeChangedListener = listener;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    /**
     * Stored only: with nothing drawn, the aspect ratio, like the AV options and looping, has no
     * effect, while the player applies it to the video's layout.
     */
    public void setDisplayAspectRatio(int ratio) {
        displayAspectRatio = ratio;
    }

    /**
     * No video size change and no error are ever reported here, so a bad path still connects,
     * while the player reports both to their listeners.
     */
    public void setVideoPath(String path) {
        videoPath = path;
        prepared = false;
        if (path == null) {
            return;
        }
        final String preparing = path;
        post(new Runnable() {
            @Override
            public void run() {
                if (preparing.equals(videoPath)) {
                    prepared = true;
                    if (infoListener != null) {
                        infoListener.onInfo(PLOnInfoListener.MEDIA_INFO_CONNECTED, 0);
                    }
                    if (playing) {
                        renderingStarted();
                    }
                }
            }
        });
    }

    private void renderingStarted() {
        if (infoListener != null) {
            infoListener.onInfo(PLOnInfoListener.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        }
    }

    public void start() {
        if (playing) {
            return;
        }
        playing = true;
        if (prepared) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (playing) {
                        renderingStarted();
                    }
                }
            });
        }
    }

    public void pause() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing && prepared;
    }

    public void stopPlayback() {
        playing = false;
        prepared = false;
        videoPath = null;
    }

    public HashMap<String, String> getMetadata() {
        // Once prepared this is always an empty map, while the player fills it with the stream's
        // metadata.
        return prepared ? new HashMap<String, String>() : null;
    }
}
