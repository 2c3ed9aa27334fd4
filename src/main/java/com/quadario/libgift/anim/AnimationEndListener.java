package com.quadario.libgift.anim;

import android.view.animation.Animation;

/**
 * Told when a gift layout's exit animation has ended.
 */
public interface AnimationEndListener {
    void onAnimationEnd(Animation animation);
}
