/*
 * Turns a ViewPager's swipe paging on or off through one flag, checked before every touch and
 * intercept event, while page changes made from code keep working. Swiping is on by default.
 */
package com.quadario.libuikit.layout.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A pager whose swiping can be switched off; pages can still be changed from code.
 */
public class FixedViewPager extends ViewPager {

    /**
     * Read by both touch handlers, so setting it to false stops dragging in both the pager and its
     * intercept step.
     */
    private boolean scanScroll = true;

    public FixedViewPager(Context context) {
        super(context);
    }

    public FixedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean scanScroll) {
        this.scanScroll = scanScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The && short-circuits: when swiping is off, ViewPager never sees the event, so no drag
        // can start and the event is reported as not handled.
        return scanScroll && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here leaves touches to the child pages, so they stay tappable while
        // paging by swipe is off.
        return scanScroll && super.onInterceptTouchEvent(ev);
    }
}
