/*
 * Adds up and empties the internal and external cache folders, walking each tree recursively; the
 * total comes back as text with a unit.
 */
package com.quadario.chatlive.util;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * The app's cache folders (internal and external): their size and clearing them.
 */
public final class CacheUtil {

    private CacheUtil() {
    }

    public static String getTotalCacheSize(Context context) {
        // getExternalCacheDir can be null when external storage is unavailable; sizeOf counts that
        // as 0.
        long size = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
        return formatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Each child is emptied before it is deleted, because File.delete fails on a folder
            // that still has files. The cache folders themselves are kept.
            deleteContents(child);
            child.delete();
        }
    }

    static String formatSize(long bytes) {
        if (bytes < 1024) {
            // as a decimal, so an empty cache reads "0.0B" (the settings screen checks that prefix)
            return (double) bytes + "B";
        }
        // Example: 1536 bytes gives 1.5, printed as "1.50KB"; exactly 1024 bytes prints "1.00KB".
        double kb = bytes / 1024.0;
        if (kb < 1024) {
            // Locale.US keeps a dot as the decimal mark on every device language.
            return String.format(Locale.US, "%.2fKB", kb);
        }
        double mb = kb / 1024.0;
        if (mb < 1024) {
            return String.format(Locale.US, "%.2fMB", mb);
        }
        return String.format(Locale.US, "%.2fGB", mb / 1024.0);
    }
}
