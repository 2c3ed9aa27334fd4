/*
 * Builds a bottom sheet whose three option slots and cancel row take their text from string
 * resources, resolved through the builder's context when each setter is called. The rows appear in
 * slot order, not call order, and setting a slot again replaces it.
 */
package com.quadario.libuikit.dialog;

import android.content.Context;
import android.content.DialogInterface;

/**
 * A bottom sheet of up to three options and a cancel option.
 */
public class OptionsDialog extends OptionListDialog {

    OptionsDialog(Context context, OptionList options) {
        // Cancelable by a back press and by a touch outside.
        super(context, options, true);
    }

    public static class AlertDialogBuilder {
        private final Context context;
        private final OptionList options = new OptionList();

        public AlertDialogBuilder(Context context) {
            this.context = context;
        }

        public AlertDialogBuilder setFirstOption(int text, DialogInterface.OnClickListener listener) {
            // Its listener receives which 0; the second and third options get 1 and 2, and cancel
            // gets BUTTON_NEGATIVE.
            options.put(0, context.getString(text), 0, listener);
            return this;
        }

        public AlertDialogBuilder setSecondOption(int text, DialogInterface.OnClickListener listener) {
            options.put(1, context.getString(text), 0, listener);
            return this;
        }

        public AlertDialogBuilder setThirdOption(int text, DialogInterface.OnClickListener listener) {
            options.put(2, context.getString(text), 0, listener);
            return this;
        }

        public AlertDialogBuilder setCancelOption(int text, DialogInterface.OnClickListener listener) {
            options.put(OptionList.CANCEL, context.getString(text), 0, listener);
            return this;
        }

        public OptionsDialog create() {
            return new OptionsDialog(context, options);
        }
    }
}
