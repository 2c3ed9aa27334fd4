// The app's own alert dialog (it is not Matisse API), written from the app's callers: an
// android.app.AlertDialog built by its Builder, whose members are
//   Builder(Context);  setMessage(int|CharSequence);  setTitle(int|CharSequence);
//   setPositiveButton(int|CharSequence, listener);  setPositiveButton(int, int color, listener) in that colour;
//   setNegativeButton(int|CharSequence, listener);
//   setCanceledOnTouchOutside(boolean);  setCancelable(boolean) cancel with back;
//   setCancelableEverywhere(boolean) both;  create().
package com.zhihu.matisse;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

/**
 * The constructor is protected, so outside this package and its subclasses a dialog is made
 * through Builder.create().
 */
public class AppAlertDialog extends AlertDialog {

    protected AppAlertDialog(Context context) {
        super(context);
    }

    /**
     * Setters only record values and return the builder for chaining; a later call of the same
     * setter replaces the earlier value, and nothing reaches the dialog until create().
     */
    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;
        /**
         * Boxed so that null means the positive button keeps its theme colour; only the
         * three-argument setPositiveButton sets it.
         */
        private Integer positiveColor;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * Both flags default to true, as a plain dialog that closes on back and on an outside tap.
         */
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(int messageId) {
            // The resource is resolved at once with getText, which keeps any styling in the
            // string.
            this.message = context.getText(messageId);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(int titleId) {
            this.title = context.getText(titleId);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getText(textId), listener);
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        /**
         * The colour survives a later two-argument setPositiveButton, which replaces only the text
         * and listener.
         */
        public Builder setPositiveButton(int textId, int color, DialogInterface.OnClickListener listener) {
            this.positiveColor = color;
            return setPositiveButton(context.getText(textId), listener);
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getText(textId), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Sets both flags at once; setCancelable alone leaves the outside-tap flag as it was.
         */
        public Builder setCancelableEverywhere(boolean cancelable) {
            this.cancelable = cancelable;
            this.canceledOnTouchOutside = cancelable;
            return this;
        }

        public AppAlertDialog create() {
            final AppAlertDialog dialog = new AppAlertDialog(context);
            if (title != null) {
                dialog.setTitle(title);
            }
            if (message != null) {
                dialog.setMessage(message);
            }
            // A button appears when either its text or its listener was set; with no text it falls
            // back to the system OK label, so setPositiveButton((CharSequence) null, listener)
            // shows OK.
            if (positiveText != null || positiveListener != null) {
                dialog.setButton(BUTTON_POSITIVE, positiveText == null ? context.getText(android.R.string.ok) : positiveText,
                        positiveListener);
            }
            if (negativeText != null || negativeListener != null) {
                // The same rule for the negative button, falling back to the system Cancel label.
                dialog.setButton(BUTTON_NEGATIVE, negativeText == null ? context.getText(android.R.string.cancel) : negativeText,
                        negativeListener);
            }
            dialog.setCancelable(cancelable);
            // Dialog.setCanceledOnTouchOutside(true) would make the dialog cancelable again, so
            // the flag is ANDed with cancelable; setCancelable(false) with the default outside
            // flag then leaves the dialog closable by neither back nor an outside tap.
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside && cancelable);
            if (positiveColor != null) {
                final int color = positiveColor;
                // AlertDialog makes its buttons only when it is first shown, so getButton returns
                // null before that and the colour is applied in onShow.
                dialog.setOnShowListener(new OnShowListener() {
                    @Override
                    public void onShow(DialogInterface d) {
                        Button button = dialog.getButton(BUTTON_POSITIVE);
                        // The check covers a dialog shown without a positive button, where
                        // getButton gives null.
                        if (button != null) {
                            button.setTextColor(color);
                        }
                    }
                });
            }
            return dialog;
        }
    }
}
