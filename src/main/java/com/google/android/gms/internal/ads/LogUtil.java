/*
 * Thin wrappers over android.util.Log at debug, error, verbose and info levels; String.valueOf
 * turns a null message into the text "null" before logging.
 */
package com.google.android.gms.internal.ads;

import android.util.Log;

/**
 * The app's own log helper (tag, message).
 */
public final class LogUtil {
    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void logVerbose(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
