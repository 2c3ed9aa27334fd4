/*
 * A clickable span that draws its text in one color without the default link underline. A tap
 * passes the span itself to the listener, so one listener can tell several spans apart.
 */
package com.quadario.libuikit.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * Text in a color, without underline, that reports taps to a listener.
 */
public class ClickableColorSpan extends ClickableSpan {

    public interface OnSpanClickListener {
        void onSpanClick(ClickableColorSpan span);
    }

    private final int color;
    private final OnSpanClickListener listener;

    public ClickableColorSpan(int color, OnSpanClickListener listener) {
        this.color = color;
        this.listener = listener;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint paint) {
        // Replaces the link color and underline that ClickableSpan would draw by default.
        paint.setColor(color);
        paint.setUnderlineText(false);
    }

    @Override
    public void onClick(@NonNull View widget) {
        // A null listener is allowed; the tap is then ignored.
        if (listener != null) {
            listener.onSpanClick(this);
        }
    }
}
