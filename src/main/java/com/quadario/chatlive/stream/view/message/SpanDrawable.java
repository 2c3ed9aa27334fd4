/*
 * A drawable that has no bitmap of its own and draws through the drawable field when it is set.
 * Until then it draws nothing.
 */
package com.quadario.chatlive.stream.view.message;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

public class SpanDrawable extends BitmapDrawable {
    /**
     * Assigned after creation, typically once an image arrives; bounds are set separately by the
     * caller.
     */
    public BitmapDrawable drawable;

    public SpanDrawable() {
        super();
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }
}
