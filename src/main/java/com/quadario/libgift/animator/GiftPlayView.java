package com.quadario.libgift.animator;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.quadario.chatlive.biz2.model.config.GiftListModel;
import com.quadario.chatlive.biz2.model.im.RoomGift;
import com.quadario.chatlive.databus.DataBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen player of gift animations. Gifts are queued by priority (higher first, in arrival
 * order within one priority) and played one after another from the gift's downloaded animation
 * file, or else from its animation URL in the gift config. A gift without an animation ends at
 * once. pause() holds the queue (the running animation stops where it is), resume() goes on, and
 * stop() drops the queue.
 */
public class GiftPlayView extends FrameLayout {

    private final SVGAImageView svgaView;
    private final List<GiftAnimatorData> queue = new ArrayList<>();
    private GiftAnimatorData current;
    private boolean paused;

    public GiftPlayView(Context context) {
        this(context, null);
    }

    public GiftPlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        svgaView = new SVGAImageView(context);
        svgaView.setLoops(1);
        svgaView.setCallback(new SVGACallback() {
            @Override
            public void onPause() {
            }

            @Override
            public void onFinished() {
                finishCurrent();
            }

            @Override
            public void onRepeat() {
            }

            @Override
            public void onStep(int frame, double percentage) {
            }
        });
        addView(svgaView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Plays the animation of the gift with this id, with the lowest priority and no listener. */
    public void play(String giftId) {
        RoomGift gift = new RoomGift();
        gift.giftid = giftId == null ? "" : giftId;
        play(gift, 0, null);
    }

    public void play(RoomGift gift, int priority, GiftAnimationListener listener) {
        if (gift == null) {
            return;
        }
        GiftAnimatorData data = new GiftAnimatorData(gift, priority, listener);
        int index = queue.size();
        for (int i = 0; i < queue.size(); i++) {
            if (queue.get(i).priority < priority) {
                index = i;
                break;
            }
        }
        queue.add(index, data);
        playNext();
    }

    public void pause() {
        paused = true;
        if (current != null && svgaView.isAnimating()) {
            svgaView.pauseAnimation();
        }
    }

    public void resume() {
        paused = false;
        if (current != null) {
            svgaView.startAnimation();
        } else {
            playNext();
        }
    }

    public void stop() {
        queue.clear();
        svgaView.stopAnimation();
        finishCurrent();
    }

    private void playNext() {
        if (paused || current != null || queue.isEmpty()) {
            return;
        }
        current = queue.remove(0);
        final GiftAnimatorData playing = current;
        setVisibility(View.VISIBLE);
        if (playing.listener != null) {
            playing.listener.onStart(playing);
        }
        SVGAParser.ParseCompletion completion = new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                if (current != playing) {
                    return;
                }
                svgaView.setVideoItem(videoItem);
                if (paused) {
                    return;
                }
                svgaView.startAnimation();
            }

            @Override
            public void onError() {
                if (current == playing) {
                    finishCurrent();
                }
            }
        };
        String giftId = playing.gift.giftid;
        String path = DataBus.getInstance().getConfigManager().getGiftFilePath(giftId);
        GiftListModel.DataBean config = DataBus.getInstance().getConfigManager().getGift(giftId);
        SVGAParser parser = new SVGAParser(getContext());
        try {
            if (!TextUtils.isEmpty(path)) {
                parser.decodeFromInputStream(new FileInputStream(new File(path)), giftId, completion, true);
            } else if (config != null && !TextUtils.isEmpty(config.sp)) {
                parser.decodeFromURL(new URL(config.sp), completion);
            } else {
                completion.onError();
            }
        } catch (IOException e) {
            completion.onError();
        }
    }

    private void finishCurrent() {
        GiftAnimatorData done = current;
        current = null;
        if (done != null && done.listener != null) {
            done.listener.onEnd(done.gift.giftid);
        }
        if (queue.isEmpty()) {
            svgaView.stopAnimation();
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    playNext();
                }
            });
        }
    }
}
