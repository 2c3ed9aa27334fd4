package com.quadario.chatlive.util;

import android.content.Context;
import android.text.format.DateUtils;

/**
 * Times of posts and comments as the user reads them ("5 minutes ago", "Yesterday", a date).
 */
public final class TimeUtil {

    private TimeUtil() {
    }

    /** The time (seconds since 1970, as text) relative to now. */
    public static String formatTime(Context context, String seconds) {
        return formatTime(context, (long) NumberUtils.parse(seconds));
    }

    public static String formatTime(Context context, long seconds) {
        long millis = seconds * 1000L;
        long now = System.currentTimeMillis();
        if (now - millis < DateUtils.MINUTE_IN_MILLIS) {
            return DateUtils.getRelativeTimeSpanString(millis, now, 0).toString();
        }
        return DateUtils.getRelativeTimeSpanString(millis, now, DateUtils.MINUTE_IN_MILLIS,
                DateUtils.FORMAT_ABBREV_RELATIVE).toString();
    }
}
