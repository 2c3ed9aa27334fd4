/*
 * Draws the bar in onDraw from the current width and height on every pass. setMax and
 * updateProgress only store clamped values and call invalidate. One RectF is reused for the track
 * and the fill, so drawing allocates no rectangles.
 */
package com.quadario.chatlive.live;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal progress bar of an intimacy task: a rounded track filled up to progress / max, with
 * the number reached drawn at the end of the fill.
 */
public class IndicateProgressView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Shared by the track and the fill and set again before each drawRoundRect.
     */
    private final RectF rect = new RectF();
    /**
     * Defaults to 100 and stays at least 1 through setMax, which keeps the division in onDraw away
     * from zero.
     */
    private int max = 100;
    private int progress;
    private int indicate;

    public IndicateProgressView(Context context) {
        this(context, null);
    }

    public IndicateProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicateProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        trackPaint.setColor(Color.parseColor("#33FFFFFF"));
        progressPaint.setColor(Color.parseColor("#FF5C8A"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setMax(int max) {
        // A max of 0 or below becomes 1, so onDraw never divides by zero.
        this.max = Math.max(max, 1);
        invalidate();
    }

    /**
     * progress fills the bar; indicate is the number written at the fill's end.
     */
    public void updateProgress(int progress, int indicate) {
        // Keeps progress in 0..max: with max 100, 130 becomes 100 and -5 becomes 0, so the fill
        // never runs past the track.
        this.progress = Math.max(0, Math.min(progress, max));
        this.indicate = indicate;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float height = getHeight();
        // Half the height makes each end of the bar a full semicircle.
        float radius = height / 2f;
        rect.set(0, 0, getWidth(), height);
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        // Float division: width 200, progress 30 and max 100 end the fill at 60 px.
        float end = getWidth() * progress / (float) max;
        if (end > 0) {
            // The fill is never narrower than it is high, so a tiny progress still shows as a
            // round cap instead of a squashed shape.
            rect.set(0, 0, Math.max(end, height), height);
            canvas.drawRoundRect(rect, radius, radius, progressPaint);
        }
        String text = String.valueOf(indicate);
        float textWidth = textPaint.measureText(text);
        // The text ends half a radius before the fill's end and is kept between 0 and width -
        // textWidth: width 200, height 20 (radius 10), end 60 and text 12 px wide give x = 60 - 12
        // - 5 = 43; at end 0, x clamps to 0.
        float x = Math.max(0, Math.min(end - textWidth - radius / 2, getWidth() - textWidth));
        // ascent is negative, so subtracting half of descent + ascent moves the baseline down
        // until the glyphs sit centred on the bar's middle.
        float y = height / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, x, y, textPaint);
    }
}
