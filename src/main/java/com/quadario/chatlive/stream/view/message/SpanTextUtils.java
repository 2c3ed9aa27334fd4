package com.quadario.chatlive.stream.view.message;

import android.text.SpannableStringBuilder;
import android.widget.TextView;

/**
 * Plain (not touchable) text of a room message line.
 */
public final class SpanTextUtils {

    private SpanTextUtils() {
    }

    /** Appends text in the given colour and the view's text size. Null appends nothing. */
    public static void appendText(SpannableStringBuilder builder, TextView view, CharSequence text, int color) {
        if (text == null) {
            return;
        }
        RoomMessageSpanFormatter.appendColoredText(builder, view, text, color);
    }
}
