/*
 * Serves two uses. As a render object, it collects a message and up to two confirm buttons in an
 * option list, adds the built list view to the root view when rendered, and keeps the dialog so
 * dismiss can close it. Its two builders instead collect a title, message, items, buttons and a
 * cancel row, then create an OptionListDialog. A color of 0 means the default color, and the
 * $default helpers let a caller leave the color out by setting a flag in a mask.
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
 * A confirm dialog: a message and its buttons. As a {@link DialogRender} it is shown through
 * DialogFactory; its builders make list dialogs of buttons and items directly.
 */
public class CommonDialog implements DialogRender {

    // Slots: a confirm dialog shows negative before positive; a list shows positive, neutral,
    // negative from the top.
    private static final int NEGATIVE = 100;
    private static final int POSITIVE = 101;
    /**
     * The list button slots 200 to 202 sit apart from the item slots 0 to 2 and from the confirm
     * slots, so a list button doesn't take the slot of an item set by setFirstItem and the like.
     */
    private static final int LIST_POSITIVE = 200;
    private static final int LIST_NEUTRAL = 201;
    private static final int LIST_NEGATIVE = 202;

    private final OptionList options = new OptionList();
    /**
     * Set in render and used by dismiss; it stays null, and dismiss does nothing, until render has
     * run.
     */
    private Dialog dialog;

    @Override
    public int getLayoutResId() {
        // Returns 0 as the layout id; the content is the option list view that render adds.
        return 0;
    }

    @Override
    public void render(Bundle savedInstanceState, View rootView, Dialog dialog) {
        // Keeps the dialog for dismiss, then adds the built list to rootView, which must be a
        // ViewGroup or the cast throws.
        this.dialog = dialog;
        ((ViewGroup) rootView).addView(options.build(rootView.getContext(), dialog));
    }

    @Override
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /** The message in the color (0: the default color). */
    public CommonDialog setMessage(String message, int color) {
        options.setMessage(message, color);
        return this;
    }

    public CommonDialog setContent(String message) {
        // Shows the message in the default color (0).
        return setMessage(message, 0);
    }

    public CommonDialog setNegativeButton(String text, int color, DialogInterface.OnClickListener listener) {
        // Confirm buttons go into the fixed NEGATIVE and POSITIVE slots, so calling a setter again
        // targets the same slot as before.
        options.put(NEGATIVE, text, color, listener);
        return this;
    }

    public CommonDialog setPositiveButton(String text, int color, DialogInterface.OnClickListener listener) {
        options.put(POSITIVE, text, color, listener);
        return this;
    }

    public CommonDialog addNegativeButton(String text, DialogInterface.OnClickListener listener) {
        // Same as setNegativeButton with color 0, the default color.
        return setNegativeButton(text, 0, listener);
    }

    public CommonDialog addPositiveButton(String text, DialogInterface.OnClickListener listener) {
        return setPositiveButton(text, 0, listener);
    }

    /** A positive button labelled OK. */
    public CommonDialog addPositiveButton(DialogInterface.OnClickListener listener) {
        // Passes null as the text and 0 as the color.
        return setPositiveButton(null, 0, listener);
    }

    /** Compiled default arguments: bit 2 of mask takes the default color. */
    public static CommonDialog setMessage$default(CommonDialog dialog, String message, int color, int mask, Object marker) {
        // When mask has the 2 flag set, the given color is dropped for 0. For example, mask 2 with
        // color 0xFF00FF00 gives 0, while mask 0 keeps 0xFF00FF00; no other mask flag is checked.
        return dialog.setMessage(message, (mask & 2) != 0 ? 0 : color);
    }

    public static CommonDialog setNegativeButton$default(CommonDialog dialog, String text, int color, DialogInterface.OnClickListener listener, int mask, Object marker) {
        // Applies the same mask rule as setMessage$default to the negative button's color.
        return dialog.setNegativeButton(text, (mask & 2) != 0 ? 0 : color, listener);
    }

    public static CommonDialog setPositiveButton$default(CommonDialog dialog, String text, int color, DialogInterface.OnClickListener listener, int mask, Object marker) {
        return dialog.setPositiveButton(text, (mask & 2) != 0 ? 0 : color, listener);
    }

    /** A list of items and buttons, with a cancel row at the end. */
    public static class AlertDialogBuilder {
        private final Context context;
        private final OptionList options = new OptionList();
        /**
         * Defaults to true; create passes it to the dialog.
         */
        private boolean cancelable = true;

        public AlertDialogBuilder(Context context) {
            this.context = context;
        }

        public AlertDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public AlertDialogBuilder setTitle(int title) {
            // The title and message are resolved from resources and set on the option list; the
            // message uses color 0.
            options.setTitle(context.getString(title));
            return this;
        }

        public AlertDialogBuilder setMessage(int message) {
            options.setMessage(context.getString(message), 0);
            return this;
        }

        public AlertDialogBuilder addItem(int text, DialogInterface.OnClickListener listener) {
            // add takes no slot, unlike the setters below, which put into slots 0, 1 and 2.
            options.add(context.getString(text), 0, listener);
            return this;
        }

        public AlertDialogBuilder setFirstItem(int text, DialogInterface.OnClickListener listener) {
            options.put(0, context.getString(text), 0, listener);
            return this;
        }

        public AlertDialogBuilder setSecondItem(int text, DialogInterface.OnClickListener listener) {
            options.put(1, context.getString(text), 0, listener);
            return this;
        }

        public AlertDialogBuilder setThirdItem(int text, DialogInterface.OnClickListener listener) {
            options.put(2, context.getString(text), 0, listener);
            return this;
        }

        public AlertDialogBuilder setCancelItem(int text, DialogInterface.OnClickListener listener) {
            // Same as setCancelButton: both fill the cancel slot.
            return setCancelButton(text, listener);
        }

        public AlertDialogBuilder addPositiveButton(String text, DialogInterface.OnClickListener listener, int color) {
            options.put(LIST_POSITIVE, text, color, listener);
            return this;
        }

        public AlertDialogBuilder addNeutralButton(String text, DialogInterface.OnClickListener listener, int color) {
            options.put(LIST_NEUTRAL, text, color, listener);
            return this;
        }

        public AlertDialogBuilder addNegativeButton(String text, DialogInterface.OnClickListener listener, int color) {
            options.put(LIST_NEGATIVE, text, color, listener);
            return this;
        }

        public AlertDialogBuilder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
            // The resource-id setters pass color 0; use the String forms to give a color.
            return addPositiveButton(context.getString(text), listener, 0);
        }

        public AlertDialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener, int color) {
            return addPositiveButton(text, listener, color);
        }

        public AlertDialogBuilder setNeutralButton(int text, DialogInterface.OnClickListener listener) {
            // Puts straight into the neutral slot with color 0, with the same result as
            // addNeutralButton with color 0.
            options.put(LIST_NEUTRAL, context.getString(text), 0, listener);
            return this;
        }

        public AlertDialogBuilder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
            options.put(LIST_NEGATIVE, context.getString(text), 0, listener);
            return this;
        }

        public AlertDialogBuilder setCancelButton(int text, DialogInterface.OnClickListener listener) {
            // Resolves the string first and then uses the String form, so both forms fill the one
            // cancel slot.
            return setCancelButton(context.getString(text), listener);
        }

        public AlertDialogBuilder setCancelButton(String text, DialogInterface.OnClickListener listener) {
            options.put(OptionList.CANCEL, text, 0, listener);
            return this;
        }

        public Dialog create() {
            return new OptionListDialog(context, options, cancelable);
        }

        public Dialog build() {
            // build is another name for create.
            return create();
        }
    }

    /** Two buttons and a cancel row. */
    public static class Builder {
        private final Context context;
        private final OptionList options = new OptionList();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setFirstButton(int text, DialogInterface.OnClickListener listener) {
            options.put(0, context.getString(text), 0, listener);
            return this;
        }

        public Builder setSecondButton(int text, DialogInterface.OnClickListener listener) {
            options.put(1, context.getString(text), 0, listener);
            return this;
        }

        public Builder setCancelButton(int text, DialogInterface.OnClickListener listener) {
            options.put(OptionList.CANCEL, context.getString(text), 0, listener);
            return this;
        }

        public Dialog create() {
            // Always cancelable, since this builder has no cancel flag.
            return new OptionListDialog(context, options, true);
        }
    }
}
