/*
 * Event with an id and an rcid; the one-argument constructor leaves rcid empty.
 */
package com.quadario.chatlive.biz2.model.discover.event;

public class DeleteDynamicEvent {
    public String rcid = "";
    public String id = "";

    public DeleteDynamicEvent() {
    }

    public DeleteDynamicEvent(String id) {
        this.id = id;
    }
}
