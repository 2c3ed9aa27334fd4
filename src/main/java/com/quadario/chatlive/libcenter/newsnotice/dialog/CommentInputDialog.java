/*
 * Builder.create assembles an input field and a send button in code, pins the dialog window to the
 * screen's bottom at full width with the keyboard requested, and returns the dialog for the caller
 * to show. The send button hands trimmed text to the OnSendListener. A layout listener reports, at
 * most once, how far the bar, once raised by the keyboard, covers the replied row. The Builder
 * keeps only the last created dialog, so its dismiss closes that one.
 */
package com.quadario.chatlive.libcenter.newsnotice.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A bottom input bar for replying to a comment. Created through its Builder.
 */
public class CommentInputDialog extends Dialog {

    CommentInputDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private CommentInputDialog dialog;
        private OnSendListener onSendListener;
        private OnKeyboardShowListener onKeyboardShowListener;

        public interface OnSendListener {
            void onSend(CommentInputDialog dialog, int id, String text);
        }

        public interface OnKeyboardShowListener {
            void onKeyboardShow(int keyboardHeight);
        }

        public Builder(Context context) {
            this.context = context;
        }

        public void setOnSendListener(OnSendListener listener) {
            this.onSendListener = listener;
        }

        public void setOnKeyboardShowListener(OnKeyboardShowListener listener) {
            this.onKeyboardShowListener = listener;
        }

        /**
         * @param anchor the row replied to
         * @param id     passed back to the send listener
         * @param nick   the name replied to, shown as the hint
         */
        public CommentInputDialog create(final View anchor, final int id, String nick) {
            dialog = new CommentInputDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LinearLayout bar = new LinearLayout(context);
            bar.setOrientation(LinearLayout.HORIZONTAL);
            final EditText input = new EditText(context);
            // A null or empty nick leaves the hint blank instead of showing a lone @.
            input.setHint(TextUtils.isEmpty(nick) ? "" : "@" + nick);
            // Zero width with weight 1 lets the input take all the width the send button leaves.
            bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            Button send = new Button(context);
            send.setText("Send");
            send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Whitespace-only input trims to empty and is not sent; sending neither closes
                    // the dialog nor clears the field, so any of that is up to the listener.
                    String text = input.getText().toString().trim();
                    if (!TextUtils.isEmpty(text) && onSendListener != null) {
                        onSendListener.onSend(dialog, id, text);
                    }
                }
            });
            bar.addView(send);
            dialog.setContentView(bar);
            // getWindow can return null, in which case the bar keeps the dialog's default
            // placement.
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            }
            // Reports how far the keyboard rises above the replied row, once, so the list can
            // scroll it into view.
            bar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                private boolean reported;
                private int restingTop;

                @Override
                public void onGlobalLayout() {
                    if (reported || anchor == null || onKeyboardShowListener == null) {
                        return;
                    }
                    Rect visible = new Rect();
                    anchor.getWindowVisibleDisplayFrame(visible);
                    int[] location = new int[2];
                    anchor.getLocationOnScreen(location);
                    int[] barLocation = new int[2];
                    bar.getLocationOnScreen(barLocation);
                    // Positive when the row's bottom lies below the bar's top, so the bar hides
                    // it: a row spanning 1500 to 1600 px with the bar at 1200 gives 400.
                    int overlap = location[1] + anchor.getHeight() - barLocation[1];
                    // Tracks the lowest top the bar has had, normally its spot before the keyboard
                    // pushes it up; a later top above that marks the keyboard as shown.
                    restingTop = Math.max(restingTop, barLocation[1]);
                    // Rejects an unplaced bar (top 0) and tops outside the visible frame; after
                    // the first match reported stays true and no further layouts are measured,
                    // even when the overlap was zero or negative and nothing was sent.
                    if (barLocation[1] > 0 && barLocation[1] < restingTop && barLocation[1] < visible.bottom + 1) {
                        reported = true;
                        if (overlap > 0) {
                            onKeyboardShowListener.onKeyboardShow(overlap);
                        }
                    }
                }
            });
            return dialog;
        }

        public void dismiss() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
