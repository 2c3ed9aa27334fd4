/*
 * Builds a list dialog from up to three numbered option slots plus the cancel slot, and it is
 * cancelable unless setCancelable(false) is called. Each label is read from its string resource
 * when its setter is called.
 */
package com.quadario.libuikit.dialog;

import android.content.Context;
import android.content.DialogInterface;

/**
 * A bottom sheet of up to three buttons and a cancel button.
 */
public class ActionDialog extends OptionListDialog {

    /**
     * Package-private: instances come only from the builder's create.
     */
    ActionDialog(Context context, OptionList options, boolean cancelable) {
        super(context, options, cancelable);
    }

    public static class AlertDialogBuilder {
        private final Context context;
        private final OptionList options = new OptionList();
        private boolean cancelable = true;

        public AlertDialogBuilder(Context context) {
            this.context = context;
        }

        public AlertDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public AlertDialogBuilder setFirstButton(int text, DialogInterface.OnClickListener listener) {
            // The label is resolved now, so a missing resource id throws while building, not when
            // the dialog is shown.
            options.put(0, context.getString(text), 0, listener);
            return this;
        }

        public AlertDialogBuilder setSecondButton(int text, DialogInterface.OnClickListener listener) {
            options.put(1, context.getString(text), 0, listener);
            return this;
        }

        public AlertDialogBuilder setThirdButton(int text, DialogInterface.OnClickListener listener) {
            options.put(2, context.getString(text), 0, listener);
            return this;
        }

        public AlertDialogBuilder setCancelButton(int text, DialogInterface.OnClickListener listener) {
            // The cancel option goes to the list's own cancel slot, not a numbered one.
            options.put(OptionList.CANCEL, context.getString(text), 0, listener);
            return this;
        }

        public ActionDialog create() {
            // Each call makes a new dialog from the builder's options and cancel flag.
            return new ActionDialog(context, options, cancelable);
        }
    }
}
