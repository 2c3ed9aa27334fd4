/*
 * Turns single-finger taps on a pager into left or right callbacks. onTouchEvent stores the grid
 * cell of the press and marks the gesture as no longer a tap once a move lands in another cell. On
 * release it tells the listener which half was tapped, with the sides swapped when the language is
 * Arabic.
 */
package com.quadario.main.encounter.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.quadario.chatlive.databus.DataBus;
import com.quadario.main.live.view.layout.NoSViewPager;

public class EncounterViewPager extends NoSViewPager {
    private int lastTouchRow = 0;
    private int lastTouchColumn = 0;
    private static final int ZONE_COUNT = 10; // 将屏幕点击分区的数目
    /**
     * Reset to true on each single-finger press and cleared by a move into another cell, so only
     * releases that never left their cell count as taps.
     */
    private boolean isTapValid = true;      // 是否是点击事件
    private AreaClickListener areaClickListener = null; // 监听对象

    public EncounterViewPager(Context context) {
        super(context);
    }

    public EncounterViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public void setCurrentItem(int item) {
        // Any page change set in code jumps straight to the page without a smooth scroll.
        super.setCurrentItem(item, false);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 获取触点坐标，以及屏幕宽高信息
        float pointX = event.getX();
        float pointY = event.getY();
        float x = event.getRawX();
        float y = event.getRawY();
        // Cells are square, with a side of one tenth of the view width, and they use raw screen
        // coordinates. For example, a width of 1080 gives 108, so a raw point of (250, 400) falls
        // in row 3, column 2.
        float unitWidth = getWidth() / ZONE_COUNT;
        int currentRow = (int) (y / unitWidth);
        int currentColumn = (int) (x / unitWidth);

        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getPointerCount() == 1) {
            // 按下事件无需特殊处理
            isTapValid = true;
            lastTouchColumn = currentColumn;
            lastTouchRow = currentRow;

            // ACTION_DOWN is consumed after the row and column are stored, so later events
            // compare against the press position.
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE && (currentRow != lastTouchRow || currentColumn != lastTouchColumn)) {
            isTapValid = false;
        }
        // Updated on every event, so the next move is checked against the previous event's cell,
        // not only against the press.
        lastTouchColumn = currentColumn;
        lastTouchRow = currentRow;

        // 单指抬起时视为点击事件
        if (event.getAction() == MotionEvent.ACTION_UP && event.getPointerCount() == 1 && isTapValid && this.areaClickListener != null) {
            // 屏幕分为左右两半，若是点击左边就切换到上一个，否则切换到下一个（阿拉伯语时左右互换）
            if (event.getX() < getMeasuredWidth() / 2 ) {
                if (DataBus.getInstance().getLocaleManager().getLanguage().getValue().equals("ar")) {
                    this.areaClickListener.onRightClick();
                } else {
                    this.areaClickListener.onLeftClick();
                }

            } else {
                if (DataBus.getInstance().getLocaleManager().getLanguage().getValue().equals("ar")) {
                    this.areaClickListener.onLeftClick();
                } else {
                    this.areaClickListener.onRightClick();
                }


            }

        }

        // Moves and releases still reach the pager, so swipe paging keeps working alongside the
        // tap callbacks.
        return super.onTouchEvent(event);
    }

    /**
     * 设置点击区域监听函数
     */
    public void setOnAreaClickListener(AreaClickListener areaClickListener) {
        this.areaClickListener = areaClickListener;
    }

    /**
     * 屏幕点击区域监听函数，左右两侧
     */
    interface AreaClickListener {
        void onLeftClick();
        void onRightClick();

    }
}
