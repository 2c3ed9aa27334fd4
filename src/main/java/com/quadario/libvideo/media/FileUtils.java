/*
 * Saves a bitmap as a PNG file, creating any missing parent directories first, and empties the
 * video cache directory by deleting its direct entries.
 */
package com.quadario.libvideo.media;

import android.content.Context;
import android.graphics.Bitmap;

import com.quadario.chatlive.log.AppLog;
import com.quadario.libvideo.VideoDirs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    public static void saveBitmap(String path, Bitmap newThumb){
        try {
            File file = new File(path);
            File parentFile = file.getParentFile();
            if (parentFile != null && !parentFile.exists()) {
                boolean success = parentFile.mkdirs();
                // A failed mkdirs is only logged; the FileOutputStream below then normally throws
                // an IOException, which is caught and printed.
                if (!success) {
                    AppLog.error("FileUtils", "mkdirs Failure:" + path);
                }
            }
            try (FileOutputStream fio = new FileOutputStream(path)) {
                // PNG is lossless, so the quality value 100 does not change the output.
                newThumb.compress(Bitmap.CompressFormat.PNG, 100, fio);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void clearCache(Context context){
        File file = new File(VideoDirs.getCacheDir(context));
        File[] files = file.listFiles();
        // listFiles returns null when the directory is missing or unreadable, and nothing is
        // deleted then.
        if (files != null && files.length > 0) {
            for (File mFile : files) {
                if (mFile.exists()) {
                    // Only direct entries are deleted, and a non-empty subdirectory makes
                    // File.delete fail, which is logged.
                    boolean delete = mFile.delete();
                    if (!delete) {
                        AppLog.error("FileUtils", "clear cache Failure");
                    }
                }
            }
        }
    }
}
