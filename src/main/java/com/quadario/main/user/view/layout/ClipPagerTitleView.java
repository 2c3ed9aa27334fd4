/*
 * A pager title view for the MagicIndicator navigator that draws only a small dot. Its text and
 * text size set the measured size and the content bounds given to the indicator. onEnter and
 * onLeave store a direction and a progress fraction. onDraw then paints the dot in textColor and
 * repaints it in clipColor, clipped to that fraction of the width. onSelected and onDeselected
 * scale the whole view.
 */
package com.quadario.main.user.view.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

public class ClipPagerTitleView extends View implements net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView {
    private Paint textPaint;
    private int textColor;
    private int clipColor;
    private int circleRadius;
    private String text;
    private boolean leftToRight;
    private float progress;
    /**
     * Refreshed on each measure and read by measuring, onDraw and the content getters, so it
     * reflects the last layout pass.
     */
    private Rect textBounds = new Rect();

    public ClipPagerTitleView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // The dot radius and the side padding are 2.5dp and 4dp, converted to pixels.
        circleRadius = net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 2.5);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.parseColor("#ff0000"));
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        int padding = net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 4);
        setPadding(padding, 0, padding, 0);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Bounds are refreshed first because both measure helpers read textBounds.
        updateTextBounds();
        int measuredWidth = measureWidth(widthMeasureSpec);
        int measuredHeight = measureHeight(heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    private int measureWidth(int measureSpec) {
        int result = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int val = MeasureSpec.getSize(measureSpec);

        switch (mode) {
            case MeasureSpec.EXACTLY:
                result = val;
                break;
            case MeasureSpec.AT_MOST:
                // Wraps the text width plus horizontal padding, capped by the parent's limit. For
                // example, 40px of text with 4px of padding on each side in an AT_MOST 30 spec
                // gives 30.
                result = Math.min(textBounds.width() + getPaddingLeft() + getPaddingRight(), val);
                break;
            case MeasureSpec.UNSPECIFIED:
                result = textBounds.width() + getPaddingLeft() + getPaddingRight();
                break;
        }

        return result;
    }

    private int measureHeight(int measureSpec) {
        int result = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int val = MeasureSpec.getSize(measureSpec);

        switch (mode) {
            case MeasureSpec.EXACTLY:
                result = val;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(textBounds.height() + getPaddingTop() + getPaddingBottom(), val);
                break;
            case MeasureSpec.UNSPECIFIED:
                result = textBounds.height() + getPaddingTop() + getPaddingBottom();
                break;
        }
        return result;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // 圆心x,y坐标
        int x = (getWidth() - textBounds.width()) / 2;
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        int y = (int) ((getHeight() - fontMetrics.bottom - fontMetrics.top) / 2);

        // 绘制圆点
        textPaint.setColor(textColor);
        canvas.drawCircle(x, y, circleRadius, textPaint);

        // 剪切
        canvas.save();
        if (leftToRight) {
            // Progress 0.25 on a 100px view keeps x from 0 to 25 when moving left to right, or
            // from 75 to 100 otherwise.
            canvas.clipRect(0, 0, getWidth() * progress, getHeight());
        } else {
            canvas.clipRect(getWidth() * (1 - progress), 0, getWidth(), getHeight());
        }

        // 绘制高亮圆点
        textPaint.setColor(clipColor);
        canvas.drawCircle(x, y, circleRadius, textPaint);
        canvas.restore();
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setScaleX(1.3f);
        setScaleY(1.3f);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setScaleX(1.0f);
        setScaleY(1.0f);
    }

    @Override
    public void onLeave(int index, int totalCount, float enterPercent, boolean leftToRight) { // 离开
        // The leaving title sweeps the opposite way, and a value of 0.3 leaves progress at 0.7.
        this.leftToRight = !leftToRight;
        this.progress = 1.0F - enterPercent;
        invalidate();
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) { // 进入
        this.leftToRight = leftToRight;
        this.progress = enterPercent;
        invalidate();
    }



    private void updateTextBounds() {
        textPaint.getTextBounds(text, 0, text == null ? 0 : text.length(), textBounds);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        // Text changes alter the size, so a layout pass is requested, while the colour setters
        // only invalidate.
        requestLayout();
    }

    public float getTextSize() {
        return textPaint.getTextSize();
    }

    public void setTextSize(float textSize) {
        textPaint.setTextSize(textSize);
        requestLayout();
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    public int getClipColor() {
        return clipColor;
    }

    public void setClipColor(int clipColor) {
        this.clipColor = clipColor;
        invalidate();
    }


    @Override
    public int getContentLeft() {
        int contentWidth = textBounds.width();
        // Uses the view's left in its parent plus half the text width on either side of centre.
        // For example, left 100, width 80 and text 40 give 120 to 160.
        return getLeft() + getWidth() / 2 - contentWidth / 2;
    }

    @Override
    public int getContentTop() {
        // The vertical bounds use the full font height and are relative to this view, not its
        // parent.
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float contentHeight = metrics.bottom - metrics.top;
        return (int) (getHeight() / 2 - contentHeight / 2);
    }

    @Override
    public int getContentRight() {
        int contentWidth = textBounds.width();
        return getLeft() + getWidth() / 2 + contentWidth / 2;
    }

    @Override
    public int getContentBottom() {
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float contentHeight = metrics.bottom - metrics.top;
        return (int) (getHeight() / 2 + contentHeight / 2);
    }
}
