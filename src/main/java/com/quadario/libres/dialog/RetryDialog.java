/*
 * Builds a non-cancelable AlertDialog with a fixed try-again-later message plus retry and cancel
 * buttons, and forwards the chosen button to the optional Callback. show() displays the dialog
 * built in the constructor.
 */
package com.quadario.libres.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.quadario.libres.R;

/**
 * Tells the user a call could not be made (the error type the caller got) and offers to retry or
 * cancel. Dismissing it counts as cancel.
 */
public class RetryDialog {

    public interface Callback {
        void onRetry();

        void onCancel();
    }

    private final AlertDialog dialog;

    public RetryDialog(Context context, int errorType, final Callback callback) {
        dialog = new AlertDialog.Builder(context)
                .setMessage(R.string.pl_libcenter_try_again_later)
                .setCancelable(false)
                .setPositiveButton(R.string.dialog_stream_retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The null checks let a caller pass no callback.
                        if (callback != null) {
                            callback.onRetry();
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
