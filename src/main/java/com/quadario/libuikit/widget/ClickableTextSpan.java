package com.quadario.libuikit.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * A part of a spanned text, at its position in the list of parts, drawn in the part's color
 * without underline. Taps on it are taken so they do not reach the text behind.
 */
public class ClickableTextSpan extends ClickableSpan {

    private final SpanBuilder part;
    private final int position;

    public ClickableTextSpan(SpanBuilder part, int position) {
        this.part = part;
        this.position = position;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint paint) {
        paint.setColor(part.getTextColor());
        paint.setUnderlineText(false);
    }

    @Override
    public void onClick(@NonNull View widget) {
    }
}
