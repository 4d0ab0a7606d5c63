package com.google.android.gms.internal.ads;

import android.util.Log;

/**
 * The app's own log helper (tag, message); the shrinker placed it in this package.
 */
public final class nc0 {
    public static void b(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void c(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void f(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
