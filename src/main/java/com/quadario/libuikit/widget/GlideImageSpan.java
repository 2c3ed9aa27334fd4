package com.quadario.libuikit.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * An icon resource in a line of text, at its own size and centered on the line.
 */
public class GlideImageSpan extends CenterImageSpan {

    public GlideImageSpan(Context context, int iconRes) {
        super(load(context, iconRes));
    }

    private static Drawable load(Context context, int iconRes) {
        Drawable drawable = ContextCompat.getDrawable(context, iconRes);
        if (drawable == null) {
            drawable = new ColorDrawable(Color.TRANSPARENT);
        }
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }
}
