package com.quadario.chatlive.biz2.event;

/**
 * Posted on "to_tab_live" to open a live sub tab; the live page reads it as a ToTabEvent.
 */
public class ToTabLiveEvent extends ToTabEvent {

    public ToTabLiveEvent(int tabIndex) {
        super(tabIndex);
    }
}
