/*
 * Event pairing an rcid with a number; the empty constructor gives an empty rcid and 0.
 */
package com.quadario.chatlive.biz2.model.discover.event;

public class LikeDynamicEvent {
    public int num;
    public String rcid = "";

    public LikeDynamicEvent() {
    }

    public LikeDynamicEvent(String rcid, int num) {
        this.rcid = rcid;
        this.num = num;
    }
}
