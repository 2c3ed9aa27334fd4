/*
 * Formats millisecond durations as clock strings, fills a new ARGB bitmap with one colour, formats
 * byte counts with 1024-based prefixes, and stretches a bitmap to a given size while recycling the
 * source. Each method that takes an int mask and marker is a Kotlin default-argument entry: it
 * substitutes the default for every parameter whose bit is set and delegates to the full method.
 */
package com.quadario.libvideo.media;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public final class MediaUtilsKt {
    
    public static /* synthetic */ String msToHourMinSec(long ms, boolean isHaveHour, boolean isHaveMs, int mask, Object marker) {
        // Bit 2 marks isHaveHour and bit 4 marks isHaveMs as omitted, and both default to false.
        return msToHourMinSec(ms, (mask & 2)  != 0  ? false : isHaveHour, (mask & 4)  != 0  ? false : isHaveMs);
    }

    public static final String msToHourMinSec(long ms, boolean isHaveHour, boolean isHaveMs) {
        long hour = ms / TimeUnit.HOURS.toMillis(1L);
        long min = (ms % TimeUnit.HOURS.toMillis(1L)) / TimeUnit.MINUTES.toMillis(1L);
        long second = (ms % TimeUnit.MINUTES.toMillis(1L)) / TimeUnit.SECONDS.toMillis(1L);
        long millSecond = ms % TimeUnit.SECONDS.toMillis(1L);
        StringBuilder builder = new StringBuilder();
        // The hour field appears only when it is non-zero or forced: 3,723,456 ms gives
        // 01:02:03.456 with milliseconds on, and 65,000 ms gives 01:05 with neither flag set.
        builder.append((hour > 0 || isHaveHour) ? String.format("%02d", Arrays.copyOf(new Object[]{Long.valueOf(hour)}, 1)) + ":" : "");
        builder.append(String.format("%02d", Arrays.copyOf(new Object[]{Long.valueOf(min)}, 1))).append(':');
        builder.append(String.format("%02d", Arrays.copyOf(new Object[]{Long.valueOf(second)}, 1)));
        String msPart;
        if (isHaveMs) {
            msPart = "." + String.format("%03d", Arrays.copyOf(new Object[]{Long.valueOf(millSecond)}, 1));
        } else {
            msPart = "";
        }
        return builder.append(msPart).toString();
    }

    public static /* synthetic */ Bitmap createImage(int width, int height, Integer color, int mask, Object marker) {
        return createImage(width, height, (mask & 4)  != 0  ? null : color);
    }

    public static final Bitmap createImage(int width, int height, Integer color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        if (color != null) {
            paint.setColor(color.intValue());
        }
        // With a null color the paint keeps its default opaque black.
        canvas.drawRect(0.0f, 0.0f, (float) width, (float) height, paint);
        Intrinsics.checkExpressionValueIsNotNull(bitmap, "bitmap");
        return bitmap;
    }

    public static /* synthetic */ String humanReadableByteCount(long bytes, boolean si, int mask, Object marker) {
        return humanReadableByteCount(bytes, (mask & 2)  != 0  ? true : si);
    }

    public static final String humanReadableByteCount(long bytes, boolean si) {
        int unit = 1024;
        // Values under 1024, negative ones included, are printed as plain bytes.
        if (bytes < unit) {
            return bytes + " B";
        }
        // exp counts whole 1024 steps, so 1536 bytes gives exp 1, letter K and 1536 / 1024 = 1.50,
        // which yields 1.50 KiB; with si true it yields 1.50 KB, because si only drops the i and
        // the divisor stays 1024.
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        char prefixLetter = "KMGTPE".charAt(exp - 1);
        String binaryMark = si ? "" : "i";
        String prefix = String.valueOf(prefixLetter) + binaryMark;
        Object[] formatArgs = new Object[2];
        double pow = Math.pow(unit, exp);
        formatArgs[0] = Double.valueOf(bytes / pow);
        formatArgs[1] = prefix;
        return String.format("%.2f %sB", Arrays.copyOf(formatArgs, 2));
    }

    public static final Bitmap scaleBitmap(Bitmap receiver, int newWidth, int newHeight) {
        Intrinsics.checkParameterIsNotNull(receiver, "$this$scaleBitmap");
        float scaleWidth = (float) newWidth / receiver.getWidth();
        float scaleHeight = (float) newHeight / receiver.getHeight();
        Matrix bitMatrix = new Matrix();
        // Width and height scale independently, so the aspect ratio is not kept: 1920×1080 to
        // 300×300 scales by 0.156 and 0.278.
        bitMatrix.postScale(scaleWidth, scaleHeight);
        Bitmap newBitmap = Bitmap.createBitmap(receiver, 0, 0, receiver.getWidth(), receiver.getHeight(), bitMatrix, false);
        // The source is recycled whenever a new bitmap comes back, so callers must not use the
        // receiver afterwards; if createBitmap returns the receiver itself, it is left alone.
        if (newBitmap != receiver && !receiver.isRecycled()) {
            receiver.recycle();
        }
        Intrinsics.checkExpressionValueIsNotNull(newBitmap, "newBitmap");
        return newBitmap;
    }
}
