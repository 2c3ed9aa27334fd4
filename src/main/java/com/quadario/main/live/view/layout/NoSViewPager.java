/*
 * Wraps RtlViewPager so that swiping can be turned off and so that an IllegalArgumentException
 * thrown during touch handling does not escape. With noScroll set, both touch methods return
 * false. The pager then neither takes nor handles swipes, and touches still reach its children.
 */
package com.quadario.main.live.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.quadario.libuikit.layout.rtlviewpager.RtlViewPager;

public class NoSViewPager extends RtlViewPager {
    public NoSViewPager(Context context) {
        super(context);
    }

    public NoSViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean noScroll = false;

    /**
     * Only the local flag is stored; super.setNoScroll is not called, so only the two touch
     * overrides in this class react to it.
     */
    @Override
    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    protected boolean canScroll() {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Returning false here leaves the gesture unconsumed, so no page drag starts.
        if (noScroll){
            return false;
        }else {
            // 捕获触摸处理中抛出的IllegalArgumentException异常，避免崩溃
            try {
                return super.onTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting lets child views receive the whole gesture while paging is off.
        if (noScroll){
            return false;
        }else {
            // 捕获触摸处理中抛出的IllegalArgumentException异常，避免崩溃
            try {
                return super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return false;
            }
        }
    }
}
