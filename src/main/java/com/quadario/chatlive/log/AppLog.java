/*
 * Sends each call to android.util.Log at a fixed level per method, with log and info both going to
 * the info level, after format builds the text. isDebug reads the debuggable flag of the app
 * context held by DataBus and is false while no context is set. AppLogger and LogUtil inherit
 * these static methods.
 */
package com.quadario.chatlive.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.quadario.chatlive.databus.DataBus;

/**
 * App-wide log facade over android.util.Log. A message with arguments is formatted with
 * String.format; when the format does not fit the arguments they are appended instead.
 */
public class AppLog {

    public static boolean isDebug() {
        Context context = DataBus.getInstance().getAppContext();
        // True only when the installed app is marked debuggable.
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void log(String tag, String msg, Object... args) {
        Log.i(tag, format(msg, args));
    }

    public static void debug(String tag, String msg, Object... args) {
        Log.d(tag, format(msg, args));
    }

    public static void info(String tag, String msg, Object... args) {
        Log.i(tag, format(msg, args));
    }

    public static void warn(String tag, String msg, Object... args) {
        Log.w(tag, format(msg, args));
    }

    public static void error(String tag, String msg, Object... args) {
        Log.e(tag, format(msg, args));
    }

    public static void error(String tag, Throwable throwable) {
        // The throwable's toString is used as the message, and its stack trace is logged as well.
        Log.e(tag, String.valueOf(throwable), throwable);
    }

    static String format(String msg, Object... args) {
        // With no arguments the message is logged as it is, so a literal % cannot break it; a null
        // message becomes "null".
        if (args == null || args.length == 0) {
            return String.valueOf(msg);
        }
        try {
            return String.format(String.valueOf(msg), args);
        } catch (RuntimeException e) {
            StringBuilder sb = new StringBuilder(String.valueOf(msg));
            for (Object arg : args) {
                sb.append(' ').append(arg);
            }
            return sb.toString();
        }
    }
}
