/*
 * Holds the rows of a list dialog, keyed by slot in a sorted map, and turns them into a vertical
 * view of text rows. Builders fill it with put or add. OptionListDialog asks hasText to pick the
 * dialog's position, and calls build when it creates its window. Each option row calls its
 * listener with the dialog and its which, then dismisses the dialog, so listeners never need to
 * close it themselves.
 */
package com.quadario.libuikit.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;
import java.util.TreeMap;

/**
 * The rows of a list-style dialog: an optional title and message, then the options in the order
 * of their slots. A tap on an option hands the dialog and the option's which to its listener and
 * closes the dialog.
 */
final class OptionList {

    /** Slot of a cancel row, always last. */
    static final int CANCEL = Integer.MAX_VALUE;

    /**
     * One row; a color of 0 means the default text color in build.
     */
    private static final class Option {
        final CharSequence text;
        final int color;
        final int which;
        final DialogInterface.OnClickListener listener;

        Option(CharSequence text, int color, int which, DialogInterface.OnClickListener listener) {
            this.text = text;
            this.color = color;
            this.which = which;
            this.listener = listener;
        }
    }

    /**
     * Sorted by slot: rows come out in ascending slot order, and the CANCEL slot, the largest int,
     * comes last.
     */
    private final TreeMap<Integer, Option> options = new TreeMap<>();
    private CharSequence title;
    private CharSequence message;
    /**
     * A value of 0 means dark gray in build.
     */
    private int messageColor;

    void setTitle(CharSequence title) {
        this.title = title;
    }

    void setMessage(CharSequence message, int color) {
        this.message = message;
        this.messageColor = color;
    }

    boolean hasText() {
        return !TextUtils.isEmpty(title) || !TextUtils.isEmpty(message);
    }

    /** Puts an option in the slot (replacing the one there); its which is the slot, or BUTTON_NEGATIVE for cancel. */
    void put(int slot, CharSequence text, int color, DialogInterface.OnClickListener listener) {
        // For example, put(2, ...) gives which 2, while the cancel slot reports BUTTON_NEGATIVE to
        // its listener.
        int which = slot == CANCEL ? DialogInterface.BUTTON_NEGATIVE : slot;
        options.put(slot, new Option(text, color, which, listener));
    }

    /** Adds an option after the others (before cancel). */
    void add(CharSequence text, int color, DialogInterface.OnClickListener listener) {
        // Takes one past the largest ordinary slot, ignoring cancel and negative slots. With slots
        // 0, 2 and CANCEL, key 0 lifts slot to 1 and key 2 lifts it to 3, so the new option lands
        // in 3, still ahead of cancel. An empty list gives 0.
        int slot = 0;
        for (Integer key : options.keySet()) {
            if (key != CANCEL && key >= slot) {
                slot = key + 1;
            }
        }
        put(slot, text, color, listener);
    }

    View build(Context context, final DialogInterface dialog) {
        float density = context.getResources().getDisplayMetrics().density;
        // 16 dp of padding, converted to pixels by the screen density.
        int pad = (int) (16 * density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(8 * density);
        layout.setBackground(background);
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = row(context, title, Color.BLACK, pad);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            layout.addView(titleView);
        }
        if (!TextUtils.isEmpty(message)) {
            layout.addView(row(context, message, messageColor != 0 ? messageColor : Color.DKGRAY, pad));
        }
        for (Map.Entry<Integer, Option> entry : options.entrySet()) {
            final Option option = entry.getValue();
            // A 6 dp light gray band separates cancel from the rows above it; a list that holds
            // only cancel gets no band.
            if (entry.getKey() == CANCEL && layout.getChildCount() > 0) {
                View gap = new View(context);
                gap.setBackgroundColor(0xFFF2F2F2);
                layout.addView(gap, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (6 * density)));
            }
            // A null text falls back to the platform's OK string, and a color of 0 falls back to a
            // default dark gray.
            TextView row = row(context, option.text != null ? option.text : context.getString(android.R.string.ok), option.color != 0 ? option.color : 0xFF333333, pad);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (option.listener != null) {
                        // The listener runs first, then the dialog is dismissed whatever the
                        // listener did.
                        option.listener.onClick(dialog, option.which);
                    }
                    dialog.dismiss();
                }
            });
            layout.addView(row);
        }
        return layout;
    }

    private static TextView row(Context context, CharSequence text, int color, int pad) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        view.setPadding(pad, pad, pad, pad);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return view;
    }
}
