package com.quadario.libvideo;

import android.content.Context;

import java.io.File;

/** Folders used by the video tools. */
public class VideoDirs {

    /** The video cache folder under the app cache; created when missing. */
    public static String getCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "video");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
