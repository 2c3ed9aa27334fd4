package com.quadario.chatlive.base.view.layout.bradcastlayout;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A broadcast banner shown over the room; subclasses inflate their layout and build its text.
 */
public class BaseBroadcastView extends FrameLayout {

    public BaseBroadcastView(Context context) {
        this(context, null);
    }

    public BaseBroadcastView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseBroadcastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Appends text in color; clickSpan, when given, makes the text tappable. */
    protected void appendText(SpannableStringBuilder builder, String text, int color, ClickableSpan clickSpan) {
        if (text == null) {
            return;
        }
        int start = builder.length();
        builder.append(text);
        builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (clickSpan != null) {
            builder.setSpan(clickSpan, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
