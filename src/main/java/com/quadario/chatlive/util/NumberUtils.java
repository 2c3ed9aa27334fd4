package com.quadario.chatlive.util;

public final class NumberUtils {

    private NumberUtils() {
    }

    /** The integer in the text, or 0 when there is none. */
    public static int parse(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
