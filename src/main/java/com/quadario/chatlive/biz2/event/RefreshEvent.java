package com.quadario.chatlive.biz2.event;

/**
 * Asks a personal center page to reload; refreshFollow also asks it to check the follow state again.
 */
public class RefreshEvent {

    public boolean refreshFollow;

    public RefreshEvent(boolean refreshFollow) {
        this.refreshFollow = refreshFollow;
    }
}
