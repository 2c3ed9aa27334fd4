package com.quadario.chatlive.biz2.event;

/**
 * Posted on "update_personal_qmd" when the intimacy (qmd) changed. Observers read it as a
 * RefreshEvent.
 */
public class QmdUpdateEvent extends RefreshEvent {

    public QmdUpdateEvent(boolean refreshFollow) {
        super(refreshFollow);
    }
}
