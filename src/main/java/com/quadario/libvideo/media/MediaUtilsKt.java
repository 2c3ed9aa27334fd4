package com.quadario.libvideo.media;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import d.l.b.ai;
import d.l.b.bm;
import d.y;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@y(a = 2, b = {1, 1, 15}, c = {1, 0, 3}, d = "\0$\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\u0002\b\u0004\n\u0002\u0010\u000e\n\0\n\u0002\u0010\t\n\0\n\u0002\u0010\u000b\n\u0002\b\u0007\u001a'\u0010\0\u001a\u00020\u00012\u0006\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u00032\n\b\u0002\u0010\u0005\u001a\u0004\u0018\u00010\u0003\u00a2\u0006\u0002\u0010\u0006\u001a\u0018\u0010\u0007\u001a\u00020\b2\u0006\u0010\t\u001a\u00020\n2\b\b\u0002\u0010\u000b\u001a\u00020\f\u001a\u001e\u0010\r\u001a\u00020\b*\u00020\n2\b\b\u0002\u0010\u000e\u001a\u00020\f2\b\b\u0002\u0010\u000f\u001a\u00020\f\u001a\u001a\u0010\u0010\u001a\u00020\u0001*\u00020\u00012\u0006\u0010\u0011\u001a\u00020\u00032\u0006\u0010\u0012\u001a\u00020\u0003\u00a8\u0006\u0013", e = {"createImage", "Landroid/graphics/Bitmap;", "width", "", "height", "color", "(IILjava/lang/Integer;)Landroid/graphics/Bitmap;", "humanReadableByteCount", "", "bytes", "", "si", "", "msToHourMinSec", "isHaveHour", "isHaveMs", "scaleBitmap", "newWidth", "newHeight", "libvideo_release"})
public final class MediaUtilsKt {
    
    public static /* synthetic */ String msToHourMinSec(long ms, boolean isHaveHour, boolean isHaveMs, int mask, Object marker) {
        return msToHourMinSec(ms, (mask & 1)  != 0  ? false : isHaveHour, (mask & 2)  != 0  ? false : isHaveMs);
    }

    public static final String msToHourMinSec(long ms, boolean isHaveHour, boolean isHaveMs) {
        long hour = ms / TimeUnit.HOURS.toMillis(1L);
        long min = (ms % TimeUnit.HOURS.toMillis(1L)) / TimeUnit.MINUTES.toMillis(1L);
        long second = (ms % TimeUnit.MINUTES.toMillis(1L)) / TimeUnit.SECONDS.toMillis(1L);
        long millSecond = ms % TimeUnit.SECONDS.toMillis(1L);
        StringBuilder builder = new StringBuilder();
        StringBuilder append = builder.append((hour > 0 || isHaveHour) ? String.format("%02d", Arrays.copyOf(new Object[]{Long.valueOf(hour)}, 1)) + ":" : "");
        bm bmVar = bm.a;
        StringBuilder append2 = append.append(String.format("%02d", Arrays.copyOf(new Object[]{Long.valueOf(min)}, 1))).append(':');
        bm bmVar2 = bm.a;
        StringBuilder append3 = append2.append(String.format("%02d", Arrays.copyOf(new Object[]{Long.valueOf(second)}, 1)));
        String str;
        if (isHaveMs) {
            bm bmVar3 = bm.a;
            str = "." + String.format("%03d", Arrays.copyOf(new Object[]{Long.valueOf(millSecond)}, 1));
        } else {
            str = "";
        }
        return append3.append(str).toString();
    }

    public static /* synthetic */ Bitmap createImage(int width, int height, Integer color, int mask, Object marker) {
        return createImage(width, height, (mask & 4)  != 0  ? (Integer) null : color);
    }

    public static final Bitmap createImage(int width, int height, Integer color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        if (color != null) {
            paint.setColor(color.intValue());
        }
        canvas.drawRect(0.0f, 0.0f, (float) width, (float) height, paint);
        ai.b(bitmap, "bitmap");
        return bitmap;
    }

    public static /* synthetic */ String humanReadableByteCount(long bytes, boolean si, int mask, Object marker) {
        return humanReadableByteCount(bytes, (mask & 2)  != 0  ? true : si);
    }

    public static final String humanReadableByteCount(long bytes, boolean si) {
        int unit = 1024;
        if (bytes < unit) {
            return bytes + " B";
        }
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        char takeIf = "KMGTPE".charAt(exp - 1);
        String takeIf2 = si ? "" : "i";
        String concat = String.valueOf(takeIf) + takeIf2;
        bm bmVar = bm.a;
        Object[] objArr = new Object[2];
        double pow = Math.pow(unit, exp);
        double d2 = bytes;
        Double.isNaN(d2);
        objArr[0] = Double.valueOf(d2 / pow);
        objArr[1] = concat;
        return String.format("%.2f %sB", Arrays.copyOf(objArr, 2));
    }

    public static final Bitmap scaleBitmap(Bitmap receiver, int newWidth, int newHeight) {
        ai.f(receiver, "$this$scaleBitmap");
        float scaleWidth = (float) newWidth / receiver.getWidth();
        float scaleHeight = (float) newHeight / receiver.getHeight();
        Matrix bitMatrix = new Matrix();
        bitMatrix.postScale(scaleWidth, scaleHeight);
        Bitmap newBitmap = Bitmap.createBitmap(receiver, 0, 0, receiver.getWidth(), receiver.getHeight(), bitMatrix, false);
        if (!receiver.isRecycled()) {
            receiver.recycle();
        }
        ai.b(newBitmap, "newBitmap");
        return newBitmap;
    }
}
