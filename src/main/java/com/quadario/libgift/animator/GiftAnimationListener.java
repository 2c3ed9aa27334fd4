package com.quadario.libgift.animator;

/**
 * Told when a gift animation played by {@link GiftPlayView} starts and when it ends (or is
 * dropped); the end carries the gift id.
 */
public interface GiftAnimationListener {
    void onStart(GiftAnimatorData data);

    void onEnd(String giftId);
}
