package com.quadario.chatlive.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates from Unix times in seconds.
 */
public final class DateUtils2 {

    private DateUtils2() {
    }

    /** The time (seconds since 1970) in the pattern, in the default locale. */
    public static String formatDate(long seconds, String pattern) {
        return formatDate(seconds, pattern, Locale.getDefault());
    }

    public static String formatDate(long seconds, String pattern, Locale locale) {
        return new SimpleDateFormat(pattern, locale).format(new Date(seconds * 1000L));
    }

    /** The current time in milliseconds. */
    public static long now() {
        return System.currentTimeMillis();
    }
}
