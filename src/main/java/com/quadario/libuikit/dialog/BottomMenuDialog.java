package com.quadario.libuikit.dialog;

import android.content.Context;
import android.content.DialogInterface;

/**
 * A bottom menu: options in the order they are added, and a negative (cancel) button at the end.
 */
public class BottomMenuDialog extends OptionListDialog {

    BottomMenuDialog(Context context, OptionList options) {
        super(context, options, true);
    }

    public static class AlertDialogBuilder {
        private final Context context;
        private final OptionList options = new OptionList();

        public AlertDialogBuilder(Context context) {
            this.context = context;
        }

        public AlertDialogBuilder addOption(String text, DialogInterface.OnClickListener listener) {
            options.add(text, 0, listener);
            return this;
        }

        public AlertDialogBuilder addOptionRes(int text, DialogInterface.OnClickListener listener) {
            return addOption(context.getString(text), listener);
        }

        /** An option for playing the item; it is listed like the others. */
        public AlertDialogBuilder addPlayOption(String text, DialogInterface.OnClickListener listener) {
            return addOption(text, listener);
        }

        public AlertDialogBuilder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
            options.put(OptionList.CANCEL, context.getString(text), 0, listener);
            return this;
        }

        public BottomMenuDialog create() {
            return new BottomMenuDialog(context, options);
        }
    }
}
