/*
 * Maps the positive, neutral and negative buttons to option slots 0, 1 and 2, and the cancel
 * button to the list's cancel slot. Each label is resolved from a string resource when it is set,
 * and the finished dialog is always cancelable.
 */
package com.quadario.libuikit.dialog;

import android.content.Context;
import android.content.DialogInterface;

/**
 * A bottom sheet with positive, neutral and negative buttons and a cancel button, in that order.
 */
public class BottomDialog extends OptionListDialog {

    BottomDialog(Context context, OptionList options) {
        // No cancel flag is taken, so every BottomDialog is made cancelable.
        super(context, options, true);
    }

    public static class AlertDialogBuilder {
        private final Context context;
        private final OptionList options = new OptionList();

        public AlertDialogBuilder(Context context) {
            this.context = context;
        }

        public AlertDialogBuilder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
            options.put(0, context.getString(text), 0, listener);
            return this;
        }

        public AlertDialogBuilder setNeutralButton(int text, DialogInterface.OnClickListener listener) {
            options.put(1, context.getString(text), 0, listener);
            return this;
        }

        public AlertDialogBuilder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
            options.put(2, context.getString(text), 0, listener);
            return this;
        }

        public AlertDialogBuilder setCancelButton(int text, DialogInterface.OnClickListener listener) {
            options.put(OptionList.CANCEL, context.getString(text), 0, listener);
            return this;
        }

        public BottomDialog create() {
            // Can be called more than once; each call makes a new BottomDialog from the builder's
            // options.
            return new BottomDialog(context, options);
        }
    }
}
