/*
 * Runs the app inside Robolectric the way a device would. launch() and start() create activities
 * and set the shared static current. settle() advances the main looper and the simulated clock
 * together while waiting on the LeanCloud store pool, and follow() turns the intents the app
 * started into new activities. run() and runUntil() repeat settle and follow until the screen
 * stops changing or a condition holds; text() and png() then read what the current screen shows.
 */
package com.torrevan.joycampus.teacher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/** Drives the app as the host does: starts the launcher, follows the activities it starts, lets time pass. */
public final class Screen {
    /**
     * The newest activity this class created; only start() writes it, and tests read it to see
     * where navigation went.
     */
    public static Activity current;

    private Screen() {
    }

    /** Starts the manifest's launcher activity, as the host does. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    public static Activity start(Intent intent) {
        try {
            // The intent must name a component; a class that does not extend Activity makes
            // asSubclass throw ClassCastException.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start, post-create, resume and visible,
            // so it is already showing when returned.
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
            current = c.get();
            System.out.println("STARTED: " + cls.getName());
            return current;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The LeanCloud stand-in's background calls, which a slow machine may not have answered within a settle. */
    private static ThreadPoolExecutor store() {
        try {
            // Reads the static POOL field reflectively; settle() needs it as a ThreadPoolExecutor
            // for its active and completed task counts.
            Field pool = Class.forName("com.avos.avoscloud.Store").getDeclaredField("POOL");
            pool.setAccessible(true);
            return (ThreadPoolExecutor) pool.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the main looper, background work and delayed posts run for ms of the app's time, a frame at a time (half as much real time),
     *  and on while a store call is still out or its answer not yet run (up to 10 s more). */
    public static void settle(long ms) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        ThreadPoolExecutor store = store();
        long answered = store.getCompletedTaskCount();
        // Each pass is one 16 ms frame. The loop always covers ms, then runs up to 10000 ms more
        // while a task is active or the completed count changed since the last check; the
        // assignment inside the test stores the new count, so one unchanged pass ends the wait.
        // For ms = 100 that is at least 7 frames (t = 0 to 96).
        for (long t = 0; t <= ms || t <= ms + 10000 && (store.getActiveCount() > 0 || answered != (answered = store.getCompletedTaskCount())); t += 16) {
            // At most 200 main-thread tasks per frame, so a task that keeps reposting itself
            // cannot hold the loop inside one frame.
            for (int n = 0; n < 200 && !looper.isIdle(); n++) {
                looper.runOneTask();
            }
            try {
                // Real sleep gives the store's background threads time to progress between frames.
                Thread.sleep(8);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // The clock moves only after queued tasks ran, so a post due in the next frame runs on
            // the following pass.
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
        }
    }

    /** Starts each activity that was started since the last call; returns the newest. */
    public static Activity follow() {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        // Drains every start the shadow application recorded; intents without a component are
        // skipped, and current ends as the last one started.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null) {
                start(next);
            }
        }
        return current;
    }

    /** Settles, follows started activities, and settles again until nothing new starts. */
    public static Activity run(long ms) {
        Activity before;
        int screens = 0;
        do {
            before = current;
            settle(ms);
            follow();
        } while (before != current && ++screens < 5);
        return current;
    }

    /** Lets the app run until the condition holds (or maxMs of real time pass); returns the newest activity. */
    public static Activity runUntil(BooleanSupplier condition, long maxMs) {
        long end = System.currentTimeMillis() + maxMs;
        // The condition is checked first, so one already true returns at once; maxMs is wall-clock
        // time, and each step lets 100 ms of app time pass plus any store wait.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            settle(100);
            follow();
        }
        return current;
    }

    /** The visible text of a view tree, one line a text. */
    public static String text(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // A view that is not VISIBLE is skipped with its whole subtree, so INVISIBLE and GONE
        // parts are never printed.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            CharSequence h = ((TextView) v).getHint();
            // Text wins over hint; a hint is printed in square brackets only when the text is
            // empty, as for an untouched input field.
            if (t != null && t.length() > 0) {
                sb.append(t).append('\n');
            } else if (h != null && h.length() > 0) {
                sb.append('[').append(h).append("]\n");
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** Saves what the activity shows as a PNG. */
    public static void png(Activity a, File f) throws Exception {
        View root = a.getWindow().getDecorView();
        // A fixed 480 by 800 frame; measuring with EXACTLY specs and laying out before draw gives
        // the tree these sizes whatever the window had.
        int w = 480, h = 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, so the quality argument has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
