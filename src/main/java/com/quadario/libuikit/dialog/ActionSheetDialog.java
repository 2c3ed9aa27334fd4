/*
 * Holds actions in an option list and turns them into a sheet in two ways. As a render object, it
 * keeps the dialog it is rendered into and adds a cancel row with the platform cancel label at
 * render time. Its two builders instead collect resource-labelled items in their own option lists
 * and create an OptionListDialog directly. Actions set in slots 0, 1 or 2 run without seeing the
 * dialog or the button index.
 */
package com.quadario.libuikit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.quadario.libuikit.dialog.builder.DialogRender;

/**
 * A sheet of actions with a cancel row. As a {@link DialogRender} it is shown through
 * DialogFactory; its builders make the sheet as a dialog directly.
 */
public class ActionSheetDialog implements DialogRender {

    private final OptionList options = new OptionList();
    /**
     * Null until render runs, so dismiss does nothing before then.
     */
    private Dialog dialog;

    @Override
    public int getLayoutResId() {
        // Gives 0 as the layout id; the content is the built option list that render adds to the
        // root view.
        return 0;
    }

    @Override
    public void render(Bundle savedInstanceState, View rootView, Dialog dialog) {
        this.dialog = dialog;
        // Added at render time, so the cancel label comes from the root view's context; it is
        // given a null listener.
        options.put(OptionList.CANCEL, rootView.getContext().getString(android.R.string.cancel), 0, null);
        ((ViewGroup) rootView).addView(options.build(rootView.getContext(), dialog));
    }

    @Override
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public ActionSheetDialog setFirstAction(String text, Runnable action) {
        return setAction(0, text, action);
    }

    public ActionSheetDialog setSecondAction(String text, Runnable action) {
        return setAction(1, text, action);
    }

    public ActionSheetDialog setThirdAction(String text, Runnable action) {
        return setAction(2, text, action);
    }

    /**
     * Wraps the Runnable in a click listener that ignores the clicked dialog and index and only
     * runs the action.
     */
    private ActionSheetDialog setAction(int slot, String text, final Runnable action) {
        options.put(slot, text, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                action.run();
            }
        });
        return this;
    }

    /** Up to four items and a cancel item. */
    public static class Builder {
        private final Context context;
        private final OptionList options = new OptionList();
        /**
         * Defaults to true; only setCancelable changes it, and create passes it to the dialog.
         */
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setFirstItem(int text, DialogInterface.OnClickListener listener) {
            // The label is read from the string resource now, so a bad id throws here.
            options.put(0, context.getString(text), 0, listener);
            return this;
        }

        public Builder setThirdItem(int text, DialogInterface.OnClickListener listener) {
            options.put(2, context.getString(text), 0, listener);
            return this;
        }

        public Builder setFourthItem(int text, DialogInterface.OnClickListener listener) {
            options.put(3, context.getString(text), 0, listener);
            return this;
        }

        public Builder setCancelItem(int text, DialogInterface.OnClickListener listener) {
            options.put(OptionList.CANCEL, context.getString(text), 0, listener);
            return this;
        }

        public Dialog create() {
            // Returns a plain OptionListDialog, not an ActionSheetDialog, with the chosen cancel
            // flag.
            return new OptionListDialog(context, options, cancelable);
        }
    }

    /** Two buttons and a cancel button. */
    public static class AlertDialogBuilder {
        private final Context context;
        private final OptionList options = new OptionList();

        public AlertDialogBuilder(Context context) {
            this.context = context;
        }

        public AlertDialogBuilder setFirstButton(int text, DialogInterface.OnClickListener listener) {
            options.put(0, context.getString(text), 0, listener);
            return this;
        }

        public AlertDialogBuilder setSecondButton(int text, DialogInterface.OnClickListener listener) {
            options.put(1, context.getString(text), 0, listener);
            return this;
        }

        public AlertDialogBuilder setCancelButton(int text, DialogInterface.OnClickListener listener) {
            options.put(OptionList.CANCEL, context.getString(text), 0, listener);
            return this;
        }

        public Dialog create() {
            // Always cancelable, since this builder has no setter for the flag.
            return new OptionListDialog(context, options, true);
        }
    }
}
