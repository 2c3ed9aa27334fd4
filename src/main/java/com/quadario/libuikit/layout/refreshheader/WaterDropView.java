package com.quadario.libuikit.layout.refreshheader;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A drop that stretches as a pull goes on: a circle at the top, a smaller one below it at the
 * bottom of the view, joined by curved sides. The percent (0 to 1) shrinks the lower circle as
 * the drop is pulled longer.
 */
public class WaterDropView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float percent;

    public WaterDropView(Context context) {
        this(context, null);
    }

    public WaterDropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.LTGRAY);
        paint.setStyle(Paint.Style.FILL);
    }

    public void updatePercent(float percent) {
        this.percent = Math.max(0f, Math.min(1f, percent));
    }

    /** Shrinks the drop back to a circle; start it to play. */
    public Animator createAnimator() {
        ValueAnimator animator = ValueAnimator.ofFloat(percent, 0f);
        animator.setDuration(180);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                updatePercent((Float) animation.getAnimatedValue());
                postInvalidate();
            }
        });
        return animator;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float cx = getPaddingLeft() + width / 2f;
        float topRadius = width / 2f;
        float topY = getPaddingTop() + topRadius;
        float bottomRadius = topRadius * (1f - 0.75f * percent);
        float bottomY = Math.max(topY, getHeight() - getPaddingBottom() - bottomRadius);
        canvas.drawCircle(cx, topY, topRadius, paint);
        if (bottomY > topY) {
            path.reset();
            path.moveTo(cx - topRadius, topY);
            path.quadTo(cx - bottomRadius, (topY + bottomY) / 2f, cx - bottomRadius, bottomY);
            path.lineTo(cx + bottomRadius, bottomY);
            path.quadTo(cx + bottomRadius, (topY + bottomY) / 2f, cx + topRadius, topY);
            path.close();
            canvas.drawPath(path, paint);
            canvas.drawCircle(cx, bottomY, bottomRadius, paint);
        }
    }
}
