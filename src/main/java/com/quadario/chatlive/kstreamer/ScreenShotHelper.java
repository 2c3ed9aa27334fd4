package com.quadario.chatlive.kstreamer;

import android.content.Context;
import android.graphics.Bitmap;

import com.quadario.chatlive.log.AppLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps a screenshot of the stream and saves it as a JPEG in the app's cache.
 */
public class ScreenShotHelper {
    private static final String TAG = "ScreenShotHelper";
    private Bitmap bitmap;
    private String result;

    public ScreenShotHelper(Context context) {
    }

    public void setScreenShot(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Saves the bitmap; getResult then gives the file's path, or null if it could not be saved.
     */
    public void process(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
        result = null;
        if (bitmap == null) {
            return;
        }
        File file = new File(context.getCacheDir(), "screenshot_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                result = file.getAbsolutePath();
            } else {
                AppLog.error(TAG, "save screenshot failed");
            }
        } catch (IOException e) {
            AppLog.error(TAG, "save screenshot failed");
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public String getResult() {
        return result;
    }
}
