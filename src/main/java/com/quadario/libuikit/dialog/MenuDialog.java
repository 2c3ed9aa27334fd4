/*
 * Builds a menu of up to five numbered buttons plus a cancel row, and shows it through
 * OptionListDialog. Each setter fills a fixed slot of the builder's OptionList, so the rows appear
 * in slot order whatever order the setters are called in. Setting a slot twice keeps the last text
 * and listener. With no title or message, the menu sits at the bottom of the screen.
 */
package com.quadario.libuikit.dialog;

import android.content.Context;
import android.content.DialogInterface;

/**
 * A bottom menu of up to five buttons and a cancel button.
 */
public class MenuDialog extends OptionListDialog {

    MenuDialog(Context context, OptionList options) {
        // Cancelable: a back press and a touch outside both close the menu.
        super(context, options, true);
    }

    public static class AlertDialogBuilder {
        private final Context context;
        /**
         * Handed as is to every dialog that create makes, so dialogs from one builder share these
         * rows.
         */
        private final OptionList options = new OptionList();

        public AlertDialogBuilder(Context context) {
            this.context = context;
        }

        public AlertDialogBuilder setFirstButton(String text, DialogInterface.OnClickListener listener) {
            options.put(0, text, 0, listener);
            return this;
        }

        public AlertDialogBuilder setSecondButton(String text, DialogInterface.OnClickListener listener) {
            options.put(1, text, 0, listener);
            return this;
        }

        public AlertDialogBuilder setThirdButton(String text, DialogInterface.OnClickListener listener) {
            options.put(2, text, 0, listener);
            return this;
        }

        public AlertDialogBuilder setFourthButton(String text, DialogInterface.OnClickListener listener) {
            options.put(3, text, 0, listener);
            return this;
        }

        public AlertDialogBuilder setFifthButton(String text, DialogInterface.OnClickListener listener) {
            options.put(4, text, 0, listener);
            return this;
        }

        public AlertDialogBuilder setCancelButton(int text, DialogInterface.OnClickListener listener) {
            options.put(OptionList.CANCEL, context.getString(text), 0, listener);
            return this;
        }

        public MenuDialog create() {
            return new MenuDialog(context, options);
        }
    }
}
