package com.quadario.chatlive.voiceroom.view.activity;

import com.quadario.chatlive.util.NotificationUtils;

/**
 * Result of sending the user to the notification settings from the voice room: nothing more is
 * done whichever way the user decided.
 */
final class NotificationEnableCallback implements NotificationUtils.NotificationCallback {

    static final NotificationEnableCallback INSTANCE = new NotificationEnableCallback();

    private NotificationEnableCallback() {
    }

    @Override
    public void onResult() {
    }
}
