/*
 * Closes the given dialog on a click; the dialog must not be null, since onClick calls dismiss on
 * it directly.
 */
package com.quadario.chatlive.voiceroom.view.activity;

import android.app.Dialog;
import android.view.View;

/**
 * Close button of the voice room's turn-on-notification dialog.
 */
final class NotificationDialogCloseListener implements View.OnClickListener {

    private final Dialog dialog;

    NotificationDialogCloseListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
