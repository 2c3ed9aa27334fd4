package com.quadario.main.discover.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.quadario.chatlive.databus.DataBus;

import java.util.Hashtable;

/**
 * Flow layout that wraps children into rows, left to right, or right to left when the app language
 * code is "ar". Positions are computed in onMeasure, stored in childRects and applied in onLayout.
 */
public class MyLinearLayout extends LinearLayout {

    Hashtable childRects = new Hashtable<>();
    int lineX, lineRight, lineTop, lineBottom;
    /**
     * Read once at construction, so an existing instance keeps its direction after a language
     * change.
     */
    private boolean isRtl = DataBus.getInstance().getLocaleManager().getLanguage().getValue().equalsIgnoreCase("ar");

    public MyLinearLayout(Context context) {
        this(context, null);
    }

    public MyLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Children are measured with spec 0 (unspecified), so each takes its natural size.
        // Siblings are 8 px apart, rows 5 px apart, and every child is shifted 3 px down. Measured
        // width is always the full spec size, and height is the lowest child bottom, 0 with no
        // children.
        final int N = getChildCount();
        // 当前行总宽
        int currRowTotalWidth = 0;
        // 初始行的view位置y
        lineX = 0;
        lineRight = 0;
        lineTop = 5;
        lineBottom = 0;
        int preRectTop = 0;
        int currRowMaxHeight = 0;
        int maxBottom = 0;
        if (isRtl) {
            lineX = 0;
            lineRight = maxWidth - getPaddingStart();
            int currRowFirstViewIndex = 0;
            for (int currViewIndex = 0; currViewIndex < N; currViewIndex++) {
                View child = getChildAt(currViewIndex);
                child.measure(0, 0);
                int width = child.getMeasuredWidth();
                int height = child.getMeasuredHeight();
                // The wrap test sums bare widths and wraps on equality, or when the child would cross the padding.
                // With maxWidth 300 and widths 100, 100, 100, the third child starts a new row.
                currRowTotalWidth += width;
                // 保存每次遍历的子view的位置信息
                ChildRect childRect = new ChildRect();
                // The edge is found by recursing over every earlier child in the row, so a row of
                // k children costs about k² calls.
                lineRight = computeRightEdge(currViewIndex - currRowFirstViewIndex, currViewIndex, maxWidth);
                lineX = lineRight - child.getMeasuredWidth();
                // 当前行总宽大于父控件测量的宽
                if (currRowTotalWidth >= maxWidth || (currViewIndex > currRowFirstViewIndex && lineX < getPaddingStart())) {
                    // 子view位置 x偏移变为仅有当前子view大小的值
                    currRowTotalWidth = width;
                    // 当前行的第一个view的下标变为当前遍历的下标
                    currRowFirstViewIndex = currViewIndex;
                    // 初始化行的x坐标
                    lineRight = maxWidth - getPaddingEnd();
                    lineX = lineRight - child.getMeasuredWidth();
                    // 下一行的y坐标
                    lineTop = preRectTop + currRowMaxHeight + 5;
                    currRowMaxHeight = 0;
                }
                currRowMaxHeight = Math.max(currRowMaxHeight, height);
                // After a wrap, the new row top is the previous top plus the previous row's tallest
                // height plus 5. A row at 5 whose tallest child is 40 px puts the next row at 50.
                lineBottom = lineTop + child.getMeasuredHeight();
                // 更新下一行y坐标
                preRectTop = lineTop;
                // 记录当前位置
                childRect.left = lineX;
                // y坐标标为初始行y坐标
                childRect.top = lineTop + 3;
                childRect.right = lineRight;
                childRect.bottom = lineBottom + 3;
                maxBottom = Math.max(maxBottom, childRect.bottom);
                childRects.put(child, childRect);
            }
            // 设置当前的宽高
            setMeasuredDimension(maxWidth, maxBottom);
        }
        else {
            lineRight = 0;
            int currRowFirstViewIndex = 0;
            for (int currViewIndex = 0; currViewIndex < N; currViewIndex++) {
                View child = getChildAt(currViewIndex);
                child.measure(0, 0);
                int width = child.getMeasuredWidth();
                int height = child.getMeasuredHeight();
                currRowTotalWidth += width;
                // 保存每次遍历的子view的位置信息
                ChildRect childRect = new ChildRect();
                lineX = computeLeftEdge(currViewIndex - currRowFirstViewIndex, currViewIndex);
                lineRight = lineX + child.getMeasuredWidth();
                // 当前行总宽大于父控件测量的宽
                if (currRowTotalWidth >= maxWidth || (currViewIndex > currRowFirstViewIndex && lineRight > maxWidth - getPaddingRight())) {
                    // 子view位置 x偏移变为仅有当前子view大小的值
                    currRowTotalWidth = width;
                    // 当前行的第一个view的下标变为当前遍历的下标
                    currRowFirstViewIndex = currViewIndex;
                    // 初始化行的x坐标
                    lineX = 0;
                    lineRight = lineX + child.getMeasuredWidth();
                    // 下一行的y坐标
                    lineTop = preRectTop + currRowMaxHeight + 5;
                    currRowMaxHeight = 0;
                }
                currRowMaxHeight = Math.max(currRowMaxHeight, height);
                lineBottom = lineTop + child.getMeasuredHeight();
                // 更新下一行y坐标
                preRectTop = lineTop;
                // 记录当前位置
                childRect.left = lineX;
                // y坐标标为初始行y坐标
                childRect.top = lineTop + 3;
                childRect.right = lineRight;
                childRect.bottom = lineBottom + 3;
                maxBottom = Math.max(maxBottom, childRect.bottom);
                childRects.put(child, childRect);
            }
            // 设置当前的宽高
            setMeasuredDimension(maxWidth, maxBottom);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children are sized by measure(0, 0) above, not by these 0×0 params.
        return new LayoutParams(0, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int N = getChildCount();
        for (int currViewIndex = 0; currViewIndex < N; currViewIndex++) {
            View child = getChildAt(currViewIndex);
            // Children with no stored rect are not laid out.
            ChildRect childRect = (ChildRect) childRects.get(child);
            if (childRect != null) {
                child.layout(childRect.left, childRect.top, childRect.right, childRect.bottom);
            }
        }
    }

    /*
     * 行起始位置间距 obtain left margin of the view,that is
     * startIndex->currIndex
     */
    public int computeLeftEdge(int currViewCount, int currIndex) {
        // Padding 10 and earlier row widths 50 and 60 give a left edge of 10 + 58 + 68 = 136.
        if (currViewCount > 0) {
            return computeLeftEdge(currViewCount - 1, currIndex - 1) + getChildAt(currIndex - 1).getMeasuredWidth() + 8;
        } else {
            return getPaddingLeft();
        }
    }

    /*
     * 行起始位置间距 obtain right edge of the view,that is
     * startIndex->currIndex
     */
    public int computeRightEdge(int currViewCount, int currIndex, int maxWidth) {
        // Mirror of computeLeftEdge: maxWidth 300, paddingEnd 10 and an earlier width 50 give a
        // right edge of 290 − 58 = 232.
        if (currViewCount > 0) {
            return computeRightEdge(currViewCount - 1, currIndex - 1, maxWidth) - (getChildAt(currIndex - 1).getMeasuredWidth() + 8);
        } else {
            return maxWidth - getPaddingEnd();
        }
    }

    private class ChildRect {
        int left;
        int top;
        int right;
        int bottom;
    }
}
