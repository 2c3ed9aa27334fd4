/*
 * Wraps AlertDialog.Builder so the gift panels can set up a confirm dialog from string resource
 * ids and chain the calls. create() returns the built dialog without showing it; the caller shows
 * it.
 */
package com.quadario.libgift.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Builds the plain confirm dialogs of the gift panels.
 */
public final class AlertDialogHelper {

    /**
     * Only the nested builder is used, so the outer class is never instantiated.
     */
    private AlertDialogHelper() {
    }

    /**
     * Each setter forwards to the wrapped builder and returns this, so calls chain as in new
     * AlertDialogBuilder(ctx).setTitle(..).setPositiveButton(..).create().
     */
    public static class AlertDialogBuilder {
        private final AlertDialog.Builder builder;

        public AlertDialogBuilder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public AlertDialogBuilder setTitle(int titleRes) {
            builder.setTitle(titleRes);
            return this;
        }

        public AlertDialogBuilder setMessage(int messageRes) {
            builder.setMessage(messageRes);
            return this;
        }

        public AlertDialogBuilder setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(textRes, listener);
            return this;
        }

        public AlertDialogBuilder setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(textRes, listener);
            return this;
        }

        /**
         * The dialog is not shown here; the caller must call show() on it.
         */
        public AlertDialog create() {
            return builder.create();
        }
    }
}
