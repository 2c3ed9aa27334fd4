package com.quadario.chatlive.biz2.event;

/**
 * Posted on "to_tab_discover" to open a discover sub tab; the discover page reads it as a
 * TabSwitchEvent.
 */
public class ToTabDiscoverEvent extends TabSwitchEvent {

    public ToTabDiscoverEvent(int position) {
        super(position);
    }
}
