package com.quadario.chatlive.voiceroom.view.activity;

import android.content.DialogInterface;

/**
 * Cancel button of a voice room dialog: closes the dialog and does nothing else.
 */
final class ReConfirmCancelListener implements DialogInterface.OnClickListener {

    static final ReConfirmCancelListener INSTANCE = new ReConfirmCancelListener();

    private ReConfirmCancelListener() {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
