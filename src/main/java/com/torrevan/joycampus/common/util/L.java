/*
 * Static wrappers around android.util.Log that write under the constant tag, except e(tag, msg),
 * which takes its own tag.
 */
package com.torrevan.joycampus.common.util;

import android.util.Log;

/**
 * Logging with a fixed tag.
 */
public final class L {

    private static final String TAG = "joycampus";

    private L() {
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
