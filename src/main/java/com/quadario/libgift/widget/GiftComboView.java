/*
 * Draws a gold ring whose arc shrinks as progress rises from 0 to 100. Progress is set directly,
 * animated over 300 ms, or derived from a value out of a maximum. Each setter first cancels any
 * running animation, so a late animation frame cannot overwrite the newer value. onDraw reads only
 * the current progress.
 */
package com.quadario.libgift.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring around the combo send button showing how much of the combo window is used up (0..100).
 */
public class GiftComboView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /**
     * Always kept within 0..100 by clamp.
     */
    private float progress;
    /**
     * Non-null only while an animated change may still be running.
     */
    private ValueAnimator animator;

    public GiftComboView(Context context) {
        this(context, null);
    }

    public GiftComboView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftComboView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        // 4 dp turned into pixels, e.g. 12 px at density 3.
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.parseColor("#FFD700"));
    }

    public void setProgress(int value) {
        cancelAnimation();
        // Out-of-range input is pinned, e.g. 150 gives 100 and -5 gives 0.
        progress = clamp(value);
        invalidate();
    }

    /** Moves to value over 300 ms. */
    public void setProgressWithAnimation(int value) {
        cancelAnimation();
        // Starts from the current progress, so a change made mid-animation carries on from where
        // the ring is now.
        animator = ValueAnimator.ofFloat(progress, clamp(value));
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /** Shows value out of max. */
    public void updateProgress(float value, int max) {
        cancelAnimation();
        // For example 3 out of 10 gives 30; a max of 0 or less gives 0 and avoids dividing by
        // zero.
        progress = max <= 0 ? 0 : clamp(value * 100f / max);
        invalidate();
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private static float clamp(float value) {
        return Math.max(0f, Math.min(100f, value));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insets the oval by half the stroke so the stroke is not clipped at the view's edges.
        float inset = paint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // Starts at the top (-90 degrees) and sweeps clockwise over what is left: progress 25
        // sweeps 270 degrees, 100 draws nothing, 0 draws the full circle.
        canvas.drawArc(bounds, -90, 360 * (100 - progress) / 100f, false, paint);
    }
}
