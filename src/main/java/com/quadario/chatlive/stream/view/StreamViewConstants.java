/*
 * Holds fixed integer values for the stream views, plus a marker annotation that is kept only in
 * source and dropped at compile time.
 */
package com.quadario.chatlive.stream.view;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class StreamViewConstants {
    public static final int TOP_OFFSET = 0;
    public static final int MAX_PERCENT = 15;
    public static final int ANGLE_MAX = 90;
    public static final int MARGIN = 20;

    @Retention(RetentionPolicy.SOURCE)
    @interface Marker {
    }
}
