/*
 * A span that draws its drawable vertically centered on the text line. getSize widens the line's
 * font metrics so the drawable's full height fits around the font's middle, and draw places the
 * drawable halfway between the line's top and bottom.
 */
package com.quadario.libuikit.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

/**
 * A picture in a line of text, centered on the line's height.
 */
public class CenterImageSpan extends ImageSpan {

    public CenterImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        // The bounds must already be set on the drawable; their height and right edge give the
        // span its size.
        android.graphics.Rect bounds = drawable.getBounds();
        // fm is null when only the width is wanted; metrics are changed only when the layout asks
        // for them.
        if (fm != null) {
            Paint.FontMetricsInt font = paint.getFontMetricsInt();
            int fontHeight = font.descent - font.ascent;
            // Middle of the font box: with ascent -30 and descent 10 the height is 40 and the
            // center is -10.
            int center = font.ascent + fontHeight / 2;
            // With a 60 px tall drawable and center -10, ascent becomes -40 and descent 20, so the
            // line grows to fit the image.
            fm.ascent = center - bounds.height() / 2;
            fm.top = fm.ascent;
            fm.descent = center + bounds.height() / 2;
            fm.bottom = fm.descent;
        }
        // The right edge of the bounds is the advance width, so bounds should start at 0.
        return bounds.right;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        // The canvas is saved and restored so the translation does not move text drawn after this
        // span.
        canvas.save();
        // Vertical offset that centers the drawable: with top 0, bottom 60 and a 40 px drawable it
        // is 10.
        int transY = top + (bottom - top - drawable.getBounds().height()) / 2;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
