package com.quadario.chatlive.stream.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that ignores touches unless scrolling is enabled. It starts disabled.
 */
public class LockableScrollView extends ScrollView {
    private boolean scrollingEnabled = false;
    public LockableScrollView(Context context,AttributeSet attrs,int defStyleAttr){
        super(context, attrs,defStyleAttr);
    }

    public LockableScrollView(Context context){
        this(context,null);
    }

    public LockableScrollView(Context context,AttributeSet attrs){
        this(context,attrs,0);
    }

    public void setScrollingEnabled(boolean enabled) {
        scrollingEnabled = enabled;
    }

    public boolean isScrollingEnabled() {
        return scrollingEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false on ACTION_DOWN while disabled means the rest of that gesture is not
        // delivered to this view.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // if we can scroll pass the event to the superclass
                if (scrollingEnabled) {
                    return super.onTouchEvent(ev);
                }
                // only continue to handle the touch event
                // if scrolling enabled
                return scrollingEnabled;
            default:
                return super.onTouchEvent(ev);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Don't do anything with intercepted touch events if
        // we are not scrolling
        if (!scrollingEnabled) {
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }
}
