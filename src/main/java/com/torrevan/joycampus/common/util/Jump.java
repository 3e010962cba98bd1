/*
 * Starts another activity by its class, with or without a prepared intent, and can also close the
 * calling activity.
 */
package com.torrevan.joycampus.common.util;

import android.app.Activity;
import android.content.Intent;

/**
 * Starting activities. The given intent keeps its extras and flags.
 */
public final class Jump {

    private Jump() {
    }

    public static void toActivity(Activity from, Class<?> to) {
        toActivity(from, new Intent(), to);
    }

    public static void toActivity(Activity from, Intent intent, Class<?> to) {
        // setClass overwrites any component the caller already put on the intent.
        intent.setClass(from, to);
        from.startActivity(intent);
    }

    /**
     * Starts the activity and finishes the current one.
     */
    public static void toActivityFinish(Activity from, Class<?> to) {
        toActivityFinish(from, new Intent(), to);
    }

    public static void toActivityFinish(Activity from, Intent intent, Class<?> to) {
        toActivity(from, intent, to);
        // finish runs after startActivity, so the new screen has already been requested when this
        // one closes.
        from.finish();
    }
}
