package com.quadario.chatlive.biz2.event;

/**
 * Posted on "to_tab_encounter" to open an encounter sub tab.
 */
public class ToTabEncounterEvent extends ToTabEvent {

    public ToTabEncounterEvent(int tabIndex) {
        super(tabIndex);
    }
}
