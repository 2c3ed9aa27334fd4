/*
 * ScrollView with an elastic pull at the end of its content: once the content is scrolled to its
 * bottom and the finger keeps dragging up, the single child is shifted by half the drag. On
 * release the child slides back with a 300 ms animation. Touch handling lives in
 * dispatchTouchEvent, which uses the home rectangle recorded in onLayout and still passes every
 * event on to normal ScrollView handling. Scroll offsets are also forwarded to an optional
 * OnScrollListener.
 */
package com.quadario.chatlive.libcenter.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class UserDefineScrollView extends ScrollView {

    private static final String TAG = "ElasticScrollView";

    // 实现弹性滑动的距离与滑动距离的比率（值越大滑动的体验越明显）
    private static final float RATIO = 0.5f;
    // 弹性滑动效果动画持续的时间
    private static final int ANIM_DURATION = 300;
    // 弹性滑动子view
    private View child;
    // 子view的原始位置
    private Rect childRect = new Rect();
    // 前一个触摸点的y坐标
    private float preTouchY;
    // 是否下拉
    private boolean isOnTopPull = false;
    // 是否上拉
    private boolean isOnBottomPull = false;
    // 是否移动子view
    private boolean isNeedMove = false;
    // 滑动监听器
    private OnScrollListener mOnScrollListener;

    public UserDefineScrollView(Context context) {
        super(context);
    }

    public UserDefineScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.mOnScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Reports only the new vertical offset t, in pixels, after the base class has handled the
        // change.
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrolled(t);
        }
    }

    /**
     * 在此获取子view
     */
    @Override
    protected void onFinishInflate() {
        // child is set only when the view is inflated with content. For a view built in code it
        // stays null, and dispatchTouchEvent then skips the elastic handling.
        if (getChildCount() > 0) {
            child = getChildAt(0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (child == null) {
            return;
        }
        // Records the child's laid-out bounds as the home position that drags offset from and that
        // release restores.
        childRect.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (child == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 得到down事件的y坐标
                isOnBottomPull = isSlideToBottom();
                preTouchY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isOnTopPull && !isOnBottomPull) {
                    // 如果上拉和下拉都没有执行，重置preTouchY(下面的过程中不确定是否需要移动child)
                    preTouchY = ev.getY();
                    isOnBottomPull = isSlideToBottom();// 判断下是否需要执行上拉
                } else {
                    // 如果上拉或者下拉执行了，判断执行的方式
                    int moveY = (int) (ev.getY() - preTouchY);
                    // 下拉且向下移动，或者上拉且向上移动，或者同时执行了下拉、上拉时，子view需要移动
                    boolean shouldMove = (isOnTopPull && moveY > 0) || (isOnBottomPull && moveY < 0) || (isOnTopPull && isOnBottomPull);
                    if (shouldMove) {
                        // 设置child的偏移量——将原始的位置移动的值为（拉动距离*比率）
                        float offset = moveY * 0.5f;
                        // preTouchY stays fixed during a pull, so the offset grows from where the
                        // pull began. Example: preTouchY 800 with the finger at 700 gives moveY
                        // -100 and offset -50, so the child is laid out 50 px higher.
                        child.layout(childRect.left, childRect.top + (int) offset, childRect.right, childRect.bottom + (int) offset);
                        isNeedMove = true;// 抬起时才执行动画（即在手指抬起后回到原始位置）
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isNeedMove) {
                    // 创建平移动画——从当前移动到的位置回到原始位置
                    TranslateAnimation anim = new TranslateAnimation(0, 0, child.getTop(), childRect.top);
                    anim.setDuration(ANIM_DURATION);
                    child.startAnimation(anim);
                    child.layout(childRect.left, childRect.top, childRect.right, childRect.bottom);
                    isOnTopPull = false;
                    isOnBottomPull = false;
                    isNeedMove = false;// 抬起结束 直接将isNeedMove设为false
                }
                break;
        }
        // Every event is passed on, so normal scrolling keeps working alongside the elastic shift.
        return super.dispatchTouchEvent(ev);
    }

    // 顶部是否能继续下拉

    /**
     * @return true: 是
     */
    private boolean canPullDown() {
        // True at the very top, or while the viewport bottom, its height plus scrollY, lies beyond
        // the child's height.
        return (getScrollY() == 0 || child.getHeight() < getHeight() + getScrollY());
    }

    private boolean isSlideToBottom() {
        // Example: a 2000 px child in a 1200 px view at scrollY 800 gives 2000 <= 2000, so the
        // bottom has been reached; a child shorter than the view always counts as at the bottom.
        return (child.getHeight() <= getHeight() + getScrollY());
    }

    /**
     * 设置监听scrollview滚动的接口
     */
    public interface OnScrollListener {
        /**
         * Receives the vertical scroll offset from onScrollChanged each time the scroll position
         * changes.
         */
        void onScrolled(int distance);
    }

}
