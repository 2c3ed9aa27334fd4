package com.quadario.chatlive.biz2.event;

/**
 * Asks a main-tab page to switch to the sub tab at tabIndex.
 */
public class ToTabEvent {

    public int tabIndex;

    public ToTabEvent(int tabIndex) {
        this.tabIndex = tabIndex;
    }
}
