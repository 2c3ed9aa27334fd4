package com.quadario.chatlive.base.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The room's message area. On back, an open message input in the room's screen is closed
 * first, and the back press is used up.
 */
public class RoomMessageLayout extends FrameLayout {

    public RoomMessageLayout(Context context) {
        super(context);
    }

    public RoomMessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoomMessageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** True when an open input was closed. */
    public boolean handleBackPressed() {
        BaseSendMessageLayout input = findOpenInput(getRootView());
        if (input != null) {
            input.hideInput();
            return true;
        }
        return false;
    }

    private static BaseSendMessageLayout findOpenInput(View view) {
        if (view instanceof BaseSendMessageLayout && ((BaseSendMessageLayout) view).isInputShowing()) {
            return (BaseSendMessageLayout) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                BaseSendMessageLayout found = findOpenInput(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
