package com.quadario.chatlive.log;

/**
 * The logger name the streaming, socket and pay code use; it logs through AppLog.
 */
public class AppLogger extends AppLog {

    public static void logFormat(String tag, String format, Object... args) {
        log(tag, format, args);
    }
}
