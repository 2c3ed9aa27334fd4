package com.quadario.chatlive.base.view.layout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The room's text input for the live room; the same as {@link BaseSendMessageLayout}.
 */
public abstract class SendMessageLayout extends BaseSendMessageLayout {

    public SendMessageLayout(Context context) {
        super(context);
    }

    public SendMessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SendMessageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
