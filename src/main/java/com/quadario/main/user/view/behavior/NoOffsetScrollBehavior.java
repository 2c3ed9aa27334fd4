/*
 * Keeps the scrolling child's bottom padding equal to the app bar's total scroll range plus its
 * current top, recomputing it whenever the CoordinatorLayout reports that the app bar dependency
 * changed. On API levels up to KITKAT_WATCH it only applies the stock ScrollingViewBehavior
 * positioning.
 */
package com.quadario.main.user.view.behavior;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Scrolling view behavior that keeps the scrolling child's bottom padding equal to the
 * app bar's current bottom offset.
 **/
public class NoOffsetScrollBehavior extends AppBarLayout.ScrollingViewBehavior {

    public NoOffsetScrollBehavior(){

    }

    public NoOffsetScrollBehavior(Context context, AttributeSet attrs){
        super(context,attrs);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            // The superclass positions the child first, and its result is kept so the method also
            // reports a change when only the position moved.
            boolean updated = super.onDependentViewChanged(parent, child, dependency);
            //get bottom
            final int offset = getAppBarBottom((AppBarLayout) dependency);
            //set padding
            boolean changed = false;
            // Padding is reset only when it differs, so an unchanged offset causes no extra layout
            // pass.
            if (offset != child.getPaddingBottom()) {
                child.setPadding(child.getPaddingLeft(), child
                        .getPaddingTop(), child.getPaddingRight(), offset);
                changed = true;
            }
            return changed || updated;
        } else {
            return super.onDependentViewChanged(parent, child, dependency);
        }
    }

    private int getAppBarBottom(AppBarLayout abl) {
        // Example: a scroll range of 200 with top -50 gives a padding of 150, and when fully
        // collapsed (top -200) it gives 0.
        return abl.getTotalScrollRange() + abl.getTop();
    }
}
