package com.quadario.chatlive.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import androidx.core.content.ContextCompat;

/**
 * Builds styled text piece by piece: each piece has its own size, color and weight.
 */
public final class SpanBuilder {

    private final Context context;
    private final SpannableStringBuilder text = new SpannableStringBuilder();

    private SpanBuilder(Context context) {
        this.context = context;
    }

    public static SpanBuilder with(Context context) {
        return new SpanBuilder(context);
    }

    /** Adds the piece in the size of sizeRes (a dimension), the color colorRes, bold or not. */
    public SpanBuilder append(CharSequence piece, int sizeRes, int colorRes, boolean bold) {
        if (piece == null) {
            return this;
        }
        int start = text.length();
        text.append(piece);
        int end = text.length();
        text.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(sizeRes)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (bold) {
            text.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    public CharSequence build() {
        return text;
    }
}
