/*
 * A NestedScrollView that does not intercept mostly horizontal moves, leaving them to its
 * children. It takes vertical drags only while needScroll is true.
 */
package com.quadario.main.user.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.core.widget.NestedScrollView;

public class JudgeNestedScrollView extends NestedScrollView {

    private boolean needScroll = true;
    private int touchSlop;
    private float totalDy;
    private float totalDx;
    private float lastX;
    private float lastY;

    public JudgeNestedScrollView(Context context) {
        super(context, null);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public JudgeNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public JudgeNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Totals restart with each gesture, and non-move events still reach super so its
                // own scroll tracking runs.
                totalDy = 0;
                totalDx = 0;
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX();
                float dy = ev.getY();

                // Absolute steps are summed, so back-and-forth motion counts in full.
                totalDx += Math.abs(dx - lastX);
                totalDy += Math.abs(dy - lastY);

                lastX = dx;
                lastY = dy;

                // 这里是否拦截的判断依据是左右滑动
                if (totalDx >= totalDy || totalDy < touchSlop) {
                    return false;
                }
                return needScroll;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setNeedScroll(boolean needScroll) {
        this.needScroll = needScroll;
    }
}
