package com.quadario.chatlive.slot.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The text view of a slot list row: the row layout's first TextView, or one added to it when the
 * layout has none.
 */
final class SlotRowText {

    private SlotRowText() {
    }

    static TextView of(View row) {
        if (row instanceof TextView) {
            return (TextView) row;
        }
        if (row instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) row;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i) instanceof TextView) {
                    return (TextView) group.getChildAt(i);
                }
            }
            TextView text = new TextView(row.getContext());
            group.addView(text);
            return text;
        }
        return null;
    }
}
