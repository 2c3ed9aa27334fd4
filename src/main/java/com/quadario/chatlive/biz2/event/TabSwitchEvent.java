package com.quadario.chatlive.biz2.event;

/**
 * Asks a page to switch to the sub tab at position.
 */
public class TabSwitchEvent {

    public int position;

    public TabSwitchEvent(int position) {
        this.position = position;
    }
}
