/*
 * Screen capture needs two calls in order: capture() opens the system consent screen under
 * requestCode, and the hosting activity must forward its own activity results to this object's
 * onActivityResult. That method builds a projection, a mirroring virtual display and a one-image
 * reader, and keeps all three in fields that stop() releases. The first usable frame becomes a
 * bitmap, the capture state is released, and only then is the file written and the listener
 * called.
 */
package com.quadario.chatlive.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Takes a screenshot of the whole screen through the system's screen capture: {@link #capture}
 * asks the user for permission, {@link #onActivityResult} takes one frame, saves it as a PNG in
 * the cache folder and hands bitmap and path to the listener.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenCaptureHelper {

    /**
     * path is null when writing the PNG failed; the bitmap is still handed over.
     */
    public interface OnCaptureListener {
        void onCaptured(Bitmap bitmap, String path);
    }

    public static class Builder {
        private final Application application;

        public Builder(Application application) {
            this.application = application;
        }

        /** A helper whose permission request uses requestCode. */
        public ScreenCaptureHelper build(int requestCode) {
            return new ScreenCaptureHelper(application, requestCode);
        }
    }

    private final Application application;
    private final int requestCode;
    /**
     * Main-looper handler: the virtual display callbacks and the image listener run on it, so
     * onCaptured is called on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnCaptureListener listener;
    private MediaProjection projection;
    private VirtualDisplay display;
    private ImageReader reader;

    /**
     * Package-private: instances come from Builder.build.
     */
    ScreenCaptureHelper(Application application, int requestCode) {
        this.application = application;
        this.requestCode = requestCode;
    }

    public void setOnCaptureListener(OnCaptureListener listener) {
        this.listener = listener;
    }

    public void capture(Activity activity) {
        MediaProjectionManager manager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        if (manager != null) {
            activity.startActivityForResult(manager.createScreenCaptureIntent(), requestCode);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes, a denied consent or no data are ignored without calling
        // the listener.
        if (requestCode != this.requestCode || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        MediaProjectionManager manager = (MediaProjectionManager) application.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        if (manager == null) {
            return;
        }
        // Releases any earlier projection, display and reader before new ones replace the fields.
        stop();
        projection = manager.getMediaProjection(resultCode, data);
        if (projection == null) {
            return;
        }
        DisplayMetrics metrics = application.getResources().getDisplayMetrics();
        final int width = metrics.widthPixels;
        final int height = metrics.heightPixels;
        // Room for only one image: acquireLatestImage takes the newest frame, and the listener
        // stops everything after the first one.
        reader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 1);
        display = projection.createVirtualDisplay("screen-capture", width, height, metrics.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, reader.getSurface(), null, handler);
        reader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader imageReader) {
                // Null when no frame is ready yet; the listener stays set and runs again for the
                // next frame.
                Image image = imageReader.acquireLatestImage();
                if (image == null) {
                    return;
                }
                Bitmap bitmap = toBitmap(image, width, height);
                // The image is closed before stop() closes the reader it belongs to; the bitmap
                // already holds a copy of the pixels.
                image.close();
                stop();
                String path = save(bitmap);
                if (listener != null) {
                    listener.onCaptured(bitmap, path);
                }
            }
        }, handler);
    }

    private static Bitmap toBitmap(Image image, int width, int height) {
        Image.Plane plane = image.getPlanes()[0];
        ByteBuffer buffer = plane.getBuffer();
        // Bytes each row has beyond the visible pixels. Example: width 1080, pixel stride 4, row
        // stride 4352 gives 4352 - 4320 = 32 bytes, so the padded bitmap is 1080 + 32 / 4 = 1088
        // pixels wide.
        int rowPadding = plane.getRowStride() - plane.getPixelStride() * width;
        Bitmap padded = Bitmap.createBitmap(width + rowPadding / plane.getPixelStride(), height, Bitmap.Config.ARGB_8888);
        padded.copyPixelsFromBuffer(buffer);
        // Crops the padding columns off, back to the screen's width and height.
        return Bitmap.createBitmap(padded, 0, 0, width, height);
    }

    private String save(Bitmap bitmap) {
        // A new file for each capture in the app's cache folder, named by the current time in
        // milliseconds.
        File file = new File(application.getCacheDir(), "screenshot_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    /** Ends a capture in progress. */
    public void stop() {
        if (display != null) {
            display.release();
            display = null;
        }
        if (reader != null) {
            reader.close();
            reader = null;
        }
        if (projection != null) {
            projection.stop();
            projection = null;
        }
    }

    /**
     * Releases the capture state as stop() does and also drops the listener reference.
     */
    public void release() {
        stop();
        listener = null;
    }
}
