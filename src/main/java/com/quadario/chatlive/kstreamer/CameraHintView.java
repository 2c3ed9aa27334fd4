/*
 * Overlay view that keeps the last focus rectangle and zoom ratio and calls invalidate on each
 * change. onDraw strokes the rectangle and writes the ratio at the view's center, both with one
 * white paint.
 */
package com.quadario.chatlive.kstreamer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the camera's focus rectangle and zoom ratio over the preview.
 */
public class CameraHintView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Rect focusRect;
    private float zoomRatio = 1f;

    public CameraHintView(Context context) {
        this(context, null);
    }

    public CameraHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        // Stroke width and text size are scaled to the screen: the stroke by density and the text
        // by scaledDensity. For example, the 2 dp stroke is 6 px at density 3.
        paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        paint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void showFocusRect(Rect rect) {
        focusRect = rect;
        invalidate();
    }

    public void showZoomRatio(float ratio) {
        zoomRatio = ratio;
        invalidate();
    }

    /** Clears the focus rectangle and the zoom ratio. */
    public void reset() {
        focusRect = null;
        zoomRatio = 1f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (focusRect != null) {
            canvas.drawRect(focusRect, paint);
        }
        // A ratio of 1 or less means no zoom and draws no text, while 1.5 is shown as "x1.5". The
        // text uses the stroke paint, so it is drawn as outlines.
        if (zoomRatio > 1f) {
            canvas.drawText(String.format("x%.1f", zoomRatio), getWidth() / 2f, getHeight() / 2f, paint);
        }
    }
}
