// The app's own alert dialog, kept under its shrunk name com.zhihu.matisse.a.a_2 (it is not Matisse
// API), written from the app's callers: an android.app.AlertDialog built by a_3, whose members are
//   a_3(Context);  a(int|CharSequence) message;  b(int|CharSequence) title;
//   a(int|CharSequence, listener) positive button;  a(int, int color, listener) positive button in that colour;
//   b(int|CharSequence, listener) negative button;
//   a(boolean) cancel on touch outside;  b(boolean) cancel with back;  c(boolean) both;  a() create.
package com.zhihu.matisse.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

public class a_2 extends AlertDialog {

    protected a_2(Context context) {
        super(context);
    }

    public static class a_3 {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private Integer positiveColor;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener negativeListener;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;

        public a_3(Context context) {
            this.context = context;
        }

        public a_3 a(int messageId) {
            this.message = context.getText(messageId);
            return this;
        }

        public a_3 a(CharSequence message) {
            this.message = message;
            return this;
        }

        public a_3 b(int titleId) {
            this.title = context.getText(titleId);
            return this;
        }

        public a_3 b(CharSequence title) {
            this.title = title;
            return this;
        }

        public a_3 a(int textId, DialogInterface.OnClickListener listener) {
            return a(context.getText(textId), listener);
        }

        public a_3 a(CharSequence text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public a_3 a(int textId, int color, DialogInterface.OnClickListener listener) {
            this.positiveColor = color;
            return a(context.getText(textId), listener);
        }

        public a_3 b(int textId, DialogInterface.OnClickListener listener) {
            return b(context.getText(textId), listener);
        }

        public a_3 b(CharSequence text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public a_3 a(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public a_3 b(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public a_3 c(boolean cancelable) {
            this.cancelable = cancelable;
            this.canceledOnTouchOutside = cancelable;
            return this;
        }

        public a_2 a() {
            final a_2 dialog = new a_2(context);
            if (title != null) {
                dialog.setTitle(title);
            }
            if (message != null) {
                dialog.setMessage(message);
            }
            if (positiveText != null || positiveListener != null) {
                dialog.setButton(BUTTON_POSITIVE, positiveText == null ? context.getText(android.R.string.ok) : positiveText,
                        positiveListener);
            }
            if (negativeText != null || negativeListener != null) {
                dialog.setButton(BUTTON_NEGATIVE, negativeText == null ? context.getText(android.R.string.cancel) : negativeText,
                        negativeListener);
            }
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside && cancelable);
            if (positiveColor != null) {
                final int color = positiveColor;
                dialog.setOnShowListener(new OnShowListener() {
                    @Override
                    public void onShow(DialogInterface d) {
                        Button button = dialog.getButton(BUTTON_POSITIVE);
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
