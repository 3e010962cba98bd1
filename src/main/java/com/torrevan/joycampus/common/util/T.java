/*
 * Shows toasts from a text or a string resource id, short or long. show passes the duration
 * through as given, so it expects Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
 */
package com.torrevan.joycampus.common.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts; call on a thread with a Looper (normally the main thread).
 */
public final class T {

    private T() {
    }

    public static void showShort(Context context, CharSequence message) {
        // Each call makes a new Toast, so repeated calls queue one after another instead of
        // replacing the one on screen.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, CharSequence message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showLong(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    public static void show(Context context, CharSequence message, int duration) {
        Toast.makeText(context, message, duration).show();
    }
}
