/*
 * Draws a grey track, a coloured segment between the two selected ticks and two white shadowed
 * thumbs. Tick indexes map linearly onto the track through xOfIndex and back through indexOfX,
 * which rounds and clamps. On touch down the thumb nearer the finger is chosen and the parent is
 * told not to take the gesture. Every move, and the final up or cancel, snaps that thumb to a
 * tick. moveThumb keeps the left index no greater than the right one.
 */
package com.quadario.main.discover.view.layout.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal bar with two thumbs that pick a range of tick indexes (left &lt;= right). A drag moves
 * the nearer thumb to the nearest tick; each change of either index is reported to the
 * {@link OnRangeBarChangeListener}. It starts with the whole range selected.
 */
public class RangeBar extends View {

    /** Ticks of the age filter it is used for: 18 to 55, and 100. */
    private static final int DEFAULT_TICK_COUNT = 39;

    public interface OnRangeBarChangeListener {
        void onIndexChanged(RangeBar rangeBar, int leftPinIndex, int rightPinIndex);
    }

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private final float barHeight;

    private int tickCount = DEFAULT_TICK_COUNT;
    private int leftIndex = 0;
    /**
     * With 39 ticks the right thumb starts on index 38, the last tick.
     */
    private int rightIndex = DEFAULT_TICK_COUNT - 1;
    /** The thumb being dragged: -1 none, 0 left, 1 right. */
    private int draggedThumb = -1;
    private OnRangeBarChangeListener listener;

    public RangeBar(Context context) {
        this(context, null);
    }

    public RangeBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        thumbRadius = dp(10);
        barHeight = dp(3);
        barPaint.setColor(Color.parseColor("#E5E5E5"));
        rangePaint.setColor(Color.parseColor("#FF5A8C"));
        thumbPaint.setColor(Color.WHITE);
        thumbPaint.setShadowLayer(dp(2), 0, dp(1), Color.parseColor("#33000000"));
        // A paint shadow layer on shapes is not drawn by hardware rendering on older Android
        // versions, so this view renders in software.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public int getLeftIndex() {
        return leftIndex;
    }

    public int getRightIndex() {
        return rightIndex;
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height fits a thumb's diameter plus 8dp and the padding; for example, a 10dp radius
        // gives 28dp plus padding.
        int desiredHeight = (int) (thumbRadius * 2 + dp(8)) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec));
    }

    private float barLeft() {
        // The track is inset by thumbRadius on each side, so a thumb at either end is drawn whole
        // inside the padding.
        return getPaddingLeft() + thumbRadius;
    }

    private float barRight() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float xOfIndex(int index) {
        // Example: 300px wide, no padding, radius 30px gives a track from 30 to 270, and tick 19
        // of 39 sits at 30 + 240*19/38 = 150.
        return barLeft() + (barRight() - barLeft()) * index / (tickCount - 1);
    }

    private int indexOfX(float x) {
        float fraction = (x - barLeft()) / (barRight() - barLeft());
        // Rounding picks the nearest tick, and clamping keeps touches past either end inside
        // 0..tickCount-1. With the track above, x=160 gives 130/240*38 ≈ 20.58, which is tick 21.
        int index = Math.round(fraction * (tickCount - 1));
        return Math.max(0, Math.min(tickCount - 1, index));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        canvas.drawRect(barLeft(), cy - barHeight / 2, barRight(), cy + barHeight / 2, barPaint);
        float left = xOfIndex(leftIndex);
        float right = xOfIndex(rightIndex);
        canvas.drawRect(left, cy - barHeight / 2, right, cy + barHeight / 2, rangePaint);
        canvas.drawCircle(left, cy, thumbRadius, thumbPaint);
        canvas.drawCircle(right, cy, thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float toLeft = Math.abs(x - xOfIndex(leftIndex));
                float toRight = Math.abs(x - xOfIndex(rightIndex));
                // On equal distance (thumbs together) the side of the touch decides.
                if (toLeft < toRight || (toLeft == toRight && x < xOfIndex(leftIndex))) {
                    draggedThumb = 0;
                } else {
                    draggedThumb = 1;
                }
                // Once a drag starts, a scrolling parent cannot take it over.
                getParent().requestDisallowInterceptTouchEvent(true);
                // The down event itself moves the chosen thumb, so a tap makes it jump to the
                // touched tick.
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps to the last position, then drops the thumb, so later events without a down
                // move nothing, and the parent may intercept again.
                moveThumb(x);
                draggedThumb = -1;
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveThumb(float x) {
        if (draggedThumb < 0) {
            return;
        }
        int index = indexOfX(x);
        int newLeft = leftIndex;
        int newRight = rightIndex;
        if (draggedThumb == 0) {
            // A dragged thumb stops on the other thumb's index instead of passing it, so both may
            // share a tick.
            newLeft = Math.min(index, rightIndex);
        } else {
            newRight = Math.max(index, leftIndex);
        }
        // The listener fires only when an index really changes, not on every move event.
        if (newLeft != leftIndex || newRight != rightIndex) {
            leftIndex = newLeft;
            rightIndex = newRight;
            invalidate();
            if (listener != null) {
                listener.onIndexChanged(this, leftIndex, rightIndex);
            }
        }
    }
}
