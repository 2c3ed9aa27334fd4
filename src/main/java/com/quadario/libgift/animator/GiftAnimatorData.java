package com.quadario.libgift.animator;

import com.quadario.chatlive.biz2.model.im.RoomGift;

/**
 * One queued gift animation: the gift, its priority and who wants to hear about it.
 */
public class GiftAnimatorData {
    public RoomGift gift;
    public int priority;
    public GiftAnimationListener listener;

    public GiftAnimatorData(RoomGift gift, int priority, GiftAnimationListener listener) {
        this.gift = gift;
        this.priority = priority;
        this.listener = listener;
    }
}
