package com.quadario.chatlive.voiceroom.view.activity;

import android.content.DialogInterface;

/**
 * Cancel button of a voice room dialog: closes the dialog and does nothing else.
 */
final class MicRationaleCancelListener implements DialogInterface.OnClickListener {

    static final MicRationaleCancelListener INSTANCE = new MicRationaleCancelListener();

    private MicRationaleCancelListener() {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
