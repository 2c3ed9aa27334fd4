package com.quadario.main.encounter.view.layout;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.quadario.chatlive.util.UiUtils;
import com.quadario.main.R;

import kotlin.ranges.RangesKt;
import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.HashMap;

@Metadata(k = 1, mv = {1, 1, 15}, bv = {1, 0, 3}, d1 = "\0L\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0010\u0007\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000b\n\u0002\b\u0006\n\u0002\u0018\u0002\n\u0002\b\u0007\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0006\u0018\u00002\u00020\u0001B%\b\u0007\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\n\b\u0002\u0010\u0004\u001a\u0004\u0018\u00010\u0005\u0012\b\b\u0002\u0010\u0006\u001a\u00020\u0007\u00a2\u0006\u0002\u0010\bJ\u0012\u0010\u001f\u001a\u00020 2\b\u0010!\u001a\u0004\u0018\u00010\"H\u0014J\u0018\u0010#\u001a\u00020 2\u0006\u0010$\u001a\u00020\u00072\u0006\u0010%\u001a\u00020\u0007H\u0014J\u0010\u0010&\u001a\u00020 2\u0006\u0010\u0015\u001a\u00020\nH\u0016J\u0010\u0010'\u001a\u00020 2\u0006\u0010\u0015\u001a\u00020\nH\u0016R\u000e\u0010\t\u001a\u00020\nX\u0082D\u00a2\u0006\u0002\n\0R\u000e\u0010\u000b\u001a\u00020\nX\u0082D\u00a2\u0006\u0002\n\0R\u000e\u0010\f\u001a\u00020\nX\u0082D\u00a2\u0006\u0002\n\0R\u000e\u0010\r\u001a\u00020\u000eX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u000f\u001a\u00020\nX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0010\u001a\u00020\u0011X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0012\u001a\u00020\u000eX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0013\u001a\u00020\u0007X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0014\u001a\u00020\nX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0015\u001a\u00020\nX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0016\u001a\u00020\u000eX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0017\u001a\u00020\u0018X\u0082\u000e\u00a2\u0006\u0002\n\0R\u001a\u0010\u0019\u001a\u00020\nX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u001a\u0010\u001b\"\u0004\b\u001c\u0010\u001dR\u000e\u0010\u001e\u001a\u00020\u0007X\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006(", d2 = {"Lcom/quadario/main/encounter/view/layout/ExposureCircleProgressbar;", "Landroid/view/View;", "context", "Landroid/content/Context;", "attrs", "Landroid/util/AttributeSet;", "defStyleAttr", "", "(Landroid/content/Context;Landroid/util/AttributeSet;I)V", "OUTER_STOKE_WIDTH", "", "START_ANGLE", "STOKE_WIDTH", "backgroundPaint", "Landroid/graphics/Paint;", "center", "isDrawBackground", "", "outerBackgroundPaint", "outerStokeSize", "preProgress", "progress", "progressPaint", "rectF", "Landroid/graphics/RectF;", "size", "getSize", "()F", "setSize", "(F)V", "stokeSize", "onDraw", "", "canvas", "Landroid/graphics/Canvas;", "onMeasure", "widthMeasureSpec", "heightMeasureSpec", "setProgress", "setProgressWithAnimation", "libmain_release"})
public final class ExposureCircleProgressbar extends View {

    private float size;

    private float center;
    private float progress;
    private boolean isDrawBackground;
    private HashMap viewCache;
    private final float innerStrokeDp = 7.0F;
    private final float outerStrokeDp = 8.0F;
    private Paint progressPaint = new Paint();
    private Paint backgroundPaint = new Paint();
    private Paint outerBackgroundPaint = new Paint();
    private int strokeWidth = UiUtils.dp2px(getContext(), innerStrokeDp);
    private int outerStrokeWidth = UiUtils.dp2px(getContext(), outerStrokeDp);
    private RectF rectF = new RectF();
    private final float startAngle = -90.0F;
    private float preProgress;

    public final float getSize() {
        return this.size;
    }

    public final void setSize(float size) {
        this.size = size;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.size = RangesKt.coerceAtMost(getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec), getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec));
        this.setMeasuredDimension((int) this.size, (int) this.size);
        this.center = this.size / 2;

        this.rectF.set((float) 0 + this.outerStrokeWidth  + this.strokeWidth * 1f / 2, 0 + this.outerStrokeWidth  + this.strokeWidth * 1f / 2,
                this.size - this.outerStrokeWidth  - this.strokeWidth * 1f / 2, this.size - this.outerStrokeWidth  - this.strokeWidth * 1f / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas != null) {


            canvas.drawCircle(this.center, this.center, this.size / 2 - this.outerStrokeWidth / 2, this.outerBackgroundPaint);
            canvas.drawCircle(this.center, this.center, this.size / 2 - this.outerStrokeWidth - this.strokeWidth / 2, this.backgroundPaint);
            this.isDrawBackground = true;
            if (this.progress >= 0 && this.progress <= 1) {
                canvas.drawArc(this.rectF, this.startAngle, 360 * this.progress, false, this.progressPaint);
            }

        }
    }

    public void setProgress(float progress) {

        this.progress = progress;
        if (this.progress > 1) {
            this.progress = 1F;
        }
        if (this.progress < 0) {
            this.progress = 0F;
        }
        this.invalidate();
    }

    public void setProgressWithAnimation(float progress) {

        this.progress = progress;

        if (this.progress > 1) {
            this.progress = 1F;
        }
        if (this.progress < 0) {
            this.progress = 0F;
        }

        // 设置属性动画
        ObjectAnimator animator;
        animator = ObjectAnimator.ofFloat(this, "progress", preProgress, progress);

        // 设置动画时长
        animator.setDuration(1000);
        // 开启动画
        animator.start();

        preProgress = progress;
    }

    public ExposureCircleProgressbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


        progressPaint.setAntiAlias(true);
        progressPaint.setColor(getResources().getColor(R.color.c_FF5EB1));
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStyle(Paint.Style.STROKE);

        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(getResources().getColor(R.color.c_FFE0F7));
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setStyle(Paint.Style.STROKE);

        outerBackgroundPaint.setAntiAlias(true);
        outerBackgroundPaint.setColor(getResources().getColor(R.color.c_FFF5FC));
        outerBackgroundPaint.setStrokeWidth(outerStrokeWidth);
        outerBackgroundPaint.setStyle(Paint.Style.STROKE);

        preProgress = progress;
    }


    // 默认参数构造：mask 的第 2、3 位表示 attrs、defStyleAttr 使用默认值
    public ExposureCircleProgressbar(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? (AttributeSet) null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public ExposureCircleProgressbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, (DefaultConstructorMarker) null);
    }

    public ExposureCircleProgressbar(Context context) {
        this(context, (AttributeSet) null, 0, 6, (DefaultConstructorMarker) null);
    }

    public View getCachedView(int id) {

        if (viewCache == null) {
            viewCache = new HashMap<>();
        }

        View v = (View) viewCache.get(id);
        if (v == null) {
            v = findViewById(id);
            viewCache.put(id, v);
        }

        return v;
    }

    public void clearCachedViews() {

        if (viewCache != null) {
            viewCache.clear();
        }
    }

}
