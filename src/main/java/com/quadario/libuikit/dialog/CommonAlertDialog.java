/*
 * Fills option slots 0 and 1 and the cancel slot from string resources, then creates an always
 * cancelable dialog from them.
 */
package com.quadario.libuikit.dialog;

import android.content.Context;
import android.content.DialogInterface;

/**
 * A bottom sheet of two items and a cancel item.
 */
public class CommonAlertDialog extends OptionListDialog {

    CommonAlertDialog(Context context, OptionList options) {
        // Cancelable is fixed at true; the builder offers no way to change it.
        super(context, options, true);
    }

    public static class AlertDialogBuilder {
        private final Context context;
        private final OptionList options = new OptionList();

        public AlertDialogBuilder(Context context) {
            this.context = context;
        }

        public AlertDialogBuilder setFirstItem(int text, DialogInterface.OnClickListener listener) {
            // getString runs now, so a missing resource id throws while building, before create.
            options.put(0, context.getString(text), 0, listener);
            return this;
        }

        public AlertDialogBuilder setSecondItem(int text, DialogInterface.OnClickListener listener) {
            options.put(1, context.getString(text), 0, listener);
            return this;
        }

        public AlertDialogBuilder setCancelItem(int text, DialogInterface.OnClickListener listener) {
            options.put(OptionList.CANCEL, context.getString(text), 0, listener);
            return this;
        }

        public CommonAlertDialog create() {
            // Each call returns a new dialog over the builder's options.
            return new CommonAlertDialog(context, options);
        }
    }
}
