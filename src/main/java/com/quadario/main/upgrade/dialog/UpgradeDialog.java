/*
 * The builder only records settings. create() builds a vertical LinearLayout of title, message and
 * a right-aligned button row, installs it as the dialog's content and applies the two cancel
 * flags. A button exists only for a side whose text was set, negative before positive. A click
 * hands the dialog and the matching DialogInterface constant to that side's listener, or just
 * dismisses when no listener was given.
 */
package com.quadario.main.upgrade.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The new-version dialog: title, changelog and "later" / "update" buttons. */
public class UpgradeDialog extends Dialog {

    public UpgradeDialog(Context context) {
        super(context);
    }

    public static class UpgradeDialogBuilder {

        private final Context context;
        private CharSequence title;
        private CharSequence message;
        /**
         * Both cancel flags default to true, so a dialog built without calling their setters
         * closes with back or an outside tap.
         */
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private CharSequence negativeText;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnClickListener positiveListener;

        public UpgradeDialogBuilder(Context context) {
            this.context = context;
        }

        public UpgradeDialogBuilder setTitle(int titleRes) {
            this.title = context.getString(titleRes);
            return this;
        }

        public UpgradeDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public UpgradeDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public UpgradeDialogBuilder setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return this;
        }

        /**
         * Resolves the label from the string resource at once. The listener may be null; then the
         * button simply dismisses the dialog.
         */
        public UpgradeDialogBuilder setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
            this.negativeText = context.getString(textRes);
            this.negativeListener = listener;
            return this;
        }

        public UpgradeDialogBuilder setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
            this.positiveText = context.getString(textRes);
            this.positiveListener = listener;
            return this;
        }

        public UpgradeDialog create() {
            final UpgradeDialog dialog = new UpgradeDialog(context);
            // 20 dp converted by hand with the screen density and truncated; at density 2.75 this
            // gives 55 px on every side.
            int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(pad, pad, pad, pad);
            TextView titleView = new TextView(context);
            titleView.setText(title);
            // The single-argument setTextSize takes scaled pixels, so the title is 18 sp.
            titleView.setTextSize(18);
            root.addView(titleView);
            TextView messageView = new TextView(context);
            messageView.setText(message);
            root.addView(messageView);
            LinearLayout buttons = new LinearLayout(context);
            buttons.setGravity(Gravity.END);
            // Null text means the setter was never called, and then no button is added for that
            // side; with neither setter called the row stays empty.
            if (negativeText != null) {
                buttons.addView(button(dialog, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE));
            }
            if (positiveText != null) {
                buttons.addView(button(dialog, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE));
            }
            root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(root);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            return dialog;
        }

        /**
         * With a listener, the click does not dismiss by itself. The listener decides whether to
         * dismiss and receives which as BUTTON_NEGATIVE or BUTTON_POSITIVE.
         */
        private Button button(final UpgradeDialog dialog, CharSequence text, final DialogInterface.OnClickListener listener, final int which) {
            Button button = new Button(context);
            button.setText(text);
            button.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick(dialog, which);
                } else {
                    dialog.dismiss();
                }
            });
            return button;
        }
    }
}
