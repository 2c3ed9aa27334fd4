/*
 * Event carrying one success flag, which is false when built with the empty constructor.
 */
package com.quadario.chatlive.biz2.model.discover.event;

public class PublishDynamicEvent {
    public boolean success;

    public PublishDynamicEvent() {
    }

    public PublishDynamicEvent(boolean success) {
        this.success = success;
    }
}
