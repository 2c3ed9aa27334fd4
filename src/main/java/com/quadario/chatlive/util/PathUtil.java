package com.quadario.chatlive.util;

public final class PathUtil {

    private PathUtil() {
    }

    /** A tag for a file path: its name without folders. */
    public static String tagOf(String path) {
        if (path == null) {
            return "";
        }
        int slash = path.lastIndexOf('/');
        return slash >= 0 ? path.substring(slash + 1) : path;
    }
}
