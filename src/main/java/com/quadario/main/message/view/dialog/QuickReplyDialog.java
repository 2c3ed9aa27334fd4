/*
 * Builds a white vertical list with one padded row for each string in the quick_replies array. The
 * list is shown as a full-width sheet at the bottom of the window. Tapping a row closes the
 * dialog, then passes that row's text to the listener, if one is set.
 */
package com.quadario.main.message.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadario.main.R;

/**
 * Bottom list of ready greetings; picking one hands its text to the listener and closes the list.
 */
public class QuickReplyDialog extends Dialog {

    public interface QuickReplyListener {
        void onReplySelected(String content);
    }

    private QuickReplyListener listener;

    public QuickReplyDialog(Context context) {
        super(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        // Converts 14 dp to pixels, truncating the result. At density 3 this gives 42 px on every
        // side of each row.
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        for (final String reply : context.getResources().getStringArray(R.array.quick_replies)) {
            TextView item = new TextView(context);
            item.setText(reply);
            item.setTextColor(Color.DKGRAY);
            item.setPadding(pad, pad, pad, pad);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, so it can be set after the dialog is
                    // built. With no listener, a tap only closes the list.
                    dismiss();
                    if (listener != null) {
                        listener.onReplySelected(reply);
                    }
                }
            });
            list.addView(item);
        }
        setContentView(list);
        // If there is no window, the bottom placement and full width are skipped, and the dialog
        // keeps its default position.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Replaces any earlier listener, and null clears it.
     */
    public void setOnReplySelectListener(QuickReplyListener listener) {
        this.listener = listener;
    }
}
