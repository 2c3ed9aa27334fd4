/*
 * Builds a two-button AlertDialog once in the constructor and forwards the chosen button to the
 * optional Callback. show() then displays that same dialog.
 */
package com.quadario.libres.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.quadario.libres.R;

/**
 * Asks the user to confirm the text messageRes: confirm or cancel.
 */
public class ConfirmDialog {

    public interface Callback {
        void onConfirm();

        void onCancel();
    }

    private final AlertDialog dialog;

    /**
     * A null callback is accepted, and the buttons then only close the dialog, since AlertDialog
     * buttons dismiss it after their listener runs. Closing it by back or by an outside touch
     * calls neither callback method.
     */
    public ConfirmDialog(Context context, int messageRes, final Callback callback) {
        dialog = new AlertDialog.Builder(context)
                .setMessage(messageRes)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (callback != null) {
                            callback.onConfirm();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                })
                .create();
    }

    public void show() {
        dialog.show();
    }
}
