/*
 * Event object carrying one flag. The no-argument constructor leaves updated false.
 */
package com.quadario.chatlive.biz2.model.personalcenter.event;

public class UpdateUserInfoEvent {
    public boolean updated;

    public UpdateUserInfoEvent() {
    }

    public UpdateUserInfoEvent(boolean updated) {
        this.updated = updated;
    }
}
