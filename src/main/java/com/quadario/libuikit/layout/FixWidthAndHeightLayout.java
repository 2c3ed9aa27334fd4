/*
 * A RelativeLayout that copies its measured height into its own layout params after its first
 * global layout pass. This fixes the height at whatever the first measurement produced.
 */
package com.quadario.libuikit.layout;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

public class FixWidthAndHeightLayout extends RelativeLayout {
    public FixWidthAndHeightLayout(Context context) {
        this(context, null);
    }

    public FixWidthAndHeightLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public FixWidthAndHeightLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        matchMeasuredHeight();
    }

    private void matchMeasuredHeight() {
        // Registered in the constructor, so it fires on the first layout pass after the view is
        // attached.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself before anything else, so the height is captured
                // once. The older method name is used below JELLY_BEAN, where the newer method
                // does not exist.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    FixWidthAndHeightLayout.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    FixWidthAndHeightLayout.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                ViewGroup.LayoutParams layoutParams = FixWidthAndHeightLayout.this.getLayoutParams();
                // When no layout params have been set, nothing is changed.
                if (layoutParams != null) {
                    layoutParams.height = FixWidthAndHeightLayout.this.getMeasuredHeight();
                }
            }
        });
    }
}
