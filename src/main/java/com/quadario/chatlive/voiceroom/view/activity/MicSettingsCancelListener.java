package com.quadario.chatlive.voiceroom.view.activity;

import android.content.DialogInterface;

/**
 * Cancel button of a voice room dialog: closes the dialog and does nothing else.
 */
final class MicSettingsCancelListener implements DialogInterface.OnClickListener {

    static final MicSettingsCancelListener INSTANCE = new MicSettingsCancelListener();

    private MicSettingsCancelListener() {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
