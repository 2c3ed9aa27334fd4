package com.quadario.chatlive.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Text and size helpers for screens.
 */
public final class ScreenUtils {

    /** Length that {@link #ellipsize(String)} keeps. */
    private static final int DEFAULT_MAX_LENGTH = 10;

    private ScreenUtils() {
    }

    /** The text with the characters from start to end drawn in color. */
    public static SpannableString colorSpan(String text, int start, int end, int color) {
        SpannableString span = new SpannableString(text);
        if (start >= 0 && end <= text.length() && start < end) {
            span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /** a / b rounded half up to scale decimals. */
    public static double divide(double a, double b, int scale) {
        return BigDecimal.valueOf(a).divide(BigDecimal.valueOf(b), scale, RoundingMode.HALF_UP).doubleValue();
    }

    public static String ellipsize(String text) {
        return ellipsize(text, DEFAULT_MAX_LENGTH);
    }

    /** The text cut to maxLength characters followed by "...", when it is longer. */
    public static String ellipsize(String text, int maxLength) {
        if (TextUtils.isEmpty(text) || text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, maxLength) + "...";
    }

    /** Width and height in pixels of a drawable resource. */
    public static int[] getImageSize(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    public static View inflate(Context context, int layoutId, ViewGroup parent, boolean attach) {
        return LayoutInflater.from(context).inflate(layoutId, parent, attach);
    }
}
