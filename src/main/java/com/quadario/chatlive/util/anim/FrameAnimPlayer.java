package com.quadario.chatlive.util.anim;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Plays a frame animation (an animation-list drawable) once on an image view.
 */
public final class FrameAnimPlayer {

    private FrameAnimPlayer() {
    }

    /**
     * Shows animRes in the view, runs onStart (if any), plays the frames once and runs onEnd when
     * the last frame has been shown its time.
     */
    public static void play(int animRes, ImageView view, Runnable onStart, Runnable onEnd) {
        view.setImageResource(animRes);
        Drawable drawable = view.getDrawable();
        if (onStart != null) {
            onStart.run();
        }
        if (!(drawable instanceof AnimationDrawable)) {
            if (onEnd != null) {
                view.post(onEnd);
            }
            return;
        }
        AnimationDrawable animation = (AnimationDrawable) drawable;
        animation.setOneShot(true);
        long duration = 0;
        for (int i = 0; i < animation.getNumberOfFrames(); i++) {
            duration += animation.getDuration(i);
        }
        animation.stop();
        animation.start();
        if (onEnd != null) {
            view.postDelayed(onEnd, duration);
        }
    }
}
