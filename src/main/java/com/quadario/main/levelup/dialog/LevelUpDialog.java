/*
 * Builds a level-up dialog: the nested Builder collects texts, an OK listener, a dismiss callback
 * and touch and back-key settings. create() inflates the layout into a new LevelUpDialog and binds
 * those settings. Texts and canceledOnTouchOutside are read when create() runs. okListener,
 * backKeyBlocked and dismissListener are read from the Builder only when a click, key or dismissal
 * happens, so changing them after create() still affects the dialog. Setters return the Builder
 * for chaining, except setOnDismissListener, which returns nothing and must be its own statement.
 */
package com.quadario.main.levelup.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadario.main.R;

public class LevelUpDialog extends Dialog {
    public LevelUpDialog(Context context) {
        super(context);
    }

    /**
     * create() uses this constructor to apply the DiyDialog style.
     */
    public LevelUpDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String message;
        private String title;
        private String levelText;
        /**
         * By default, touches outside cancel the dialog and the back key is not consumed.
         */
        private boolean canceledOnTouchOutside = true;
        private boolean backKeyBlocked = false;

        private DialogInterface.OnClickListener cancelListener;
        private String okText;
        private DialogInterface.OnClickListener okListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int message) {
            // getText returns a CharSequence. The cast works only for resources holding plain
            // text, since styled text comes back as a Spanned object rather than a String; the
            // other int overloads below cast the same way.
            this.message = (String) context.getText(message);
            return this;
        }

        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setLevelText(int level) {
            this.levelText = (String) context.getText(level);
            return this;
        }

        public Builder setLevelText(String level) {
            this.levelText = level;
            return this;
        }


        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * 是否允许点击Back键
         *
         * @param allowed true为允许后退，false为拦截后退键
         */
        public Builder setBackKeyBlocked(boolean allowed) {
            // The flag is stored inverted: setBackKeyBlocked(false) sets backKeyBlocked to true,
            // and the key listener in create() then returns true for KEYCODE_BACK, consuming it.
            this.backKeyBlocked = !allowed;
            return this;
        }


        public Builder setOkButton(int okText, DialogInterface.OnClickListener listener) {
            this.okText = (String) context.getText(okText);
            this.okListener = listener;
            return this;
        }

        public Builder setOkButton(String okText,
                                   DialogInterface.OnClickListener listener) {
            this.okText = okText;
            this.okListener = listener;
            return this;
        }

        /**
         * Read at dismissal time, not in create(), so it may be set before or after the dialog is
         * built.
         */
        private DismissListener dismissListener;

        public void setOnDismissListener(DismissListener dismissListener) {
            this.dismissListener = dismissListener;
        }

        public interface DismissListener {
            void onDismiss2();

        }


        public LevelUpDialog create() {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final LevelUpDialog dialog = new LevelUpDialog(context, R.style.DiyDialog);
            // Inflated with no parent, so the root's XML layout params are not applied here;
            // addContentView supplies MATCH_PARENT width and WRAP_CONTENT height.
            final View layout = inflater.inflate(R.layout.zj_libmain_level_up_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            // Returning true consumes the event. The listener sees both the press and the release
            // of the back key and gives the same answer for each, while every other key falls
            // through to the dialog's default handling.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // consume the back key only when it is blocked
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return backKeyBlocked;
                    }

                    return false;
                }
            });

            // A null title leaves the text the layout defines, whereas a null message hides its
            // view.
            if (title != null) {
                ((TextView) layout.findViewById(R.id.update_dialog_title)).setText(title);
            }
            // Without OK text the button is hidden, even if a listener was set. With text but no
            // listener at create() time, no click handler is attached, so tapping does nothing and
            // the dialog stays open.
            if (okText != null) {
                ((TextView) layout.findViewById(R.id.update_dialog_ok)).setText(okText);
                if (okListener != null) {
                    ((TextView) layout.findViewById(R.id.update_dialog_ok))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The dialog is not dismissed here; the listener has to
                                    // dismiss it if it should close.
                                    okListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                layout.findViewById(R.id.update_dialog_ok).setVisibility(View.GONE);
            }
            if (message != null) {
                ((TextView) layout.findViewById(R.id.update_dialog_mag)).setText(message);
            } else {
                ((TextView) layout.findViewById(R.id.update_dialog_mag)).setVisibility(View.GONE);
            }
            if (levelText != null) {
                ((TextView) layout.findViewById(R.id.tv_level)).setText(levelText);
            }
            // Clicking view_dis dismisses the dialog, which in turn runs the dismiss listener
            // below.
            layout.findViewById(R.id.view_dis).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Runs for every dismissal, whether from view_dis, an outside touch, an unblocked back
            // key or a direct dismiss() call, and forwards it to dismissListener if one is set.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (dismissListener != null)
                        dismissListener.onDismiss2();
                }
            });
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
