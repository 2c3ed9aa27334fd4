// Stand-in for NewbieGuide (model.HighLight), written from the app's callers: one highlighted view with its shape, corner
// radius, padding and options. Shape NONE cuts no hole but still anchors the relative guide.
package com.app.hubert.guide.model;

import android.graphics.RectF;
import android.view.View;

public class HighLight {
    public enum Shape {
        CIRCLE, RECTANGLE, OVAL, ROUND_RECTANGLE, NONE
    }

    public final View view;
    public final Shape shape;
    public final int round;
    public final int padding;
    public final HighlightOptions options;

    public HighLight(View view, Shape shape, int round, int padding, HighlightOptions options) {
        this.view = view;
        this.shape = shape == null ? Shape.RECTANGLE : shape;
        this.round = round;
        this.padding = padding;
        this.options = options;
    }

    /** The highlighted view's bounds, with padding, relative to target. */
    public RectF getRectF(View target) {
        RectF rect = new RectF();
        if (view == null) {
            return rect;
        }
        int[] viewLocation = new int[2];
        int[] targetLocation = new int[2];
        view.getLocationInWindow(viewLocation);
        target.getLocationInWindow(targetLocation);
        rect.left = viewLocation[0] - targetLocation[0] - padding;
        rect.top = viewLocation[1] - targetLocation[1] - padding;
        rect.right = rect.left + view.getWidth() + 2 * padding;
        rect.bottom = rect.top + view.getHeight() + 2 * padding;
        return rect;
    }
}
