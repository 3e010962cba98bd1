/*
 * A single Robolectric test used as a command-line entry: it launches the app through Screen,
 * optionally fills and submits the login form from system properties, then prints the class and
 * visible text of the screen it ends on and writes a PNG of it.
 */
package com.torrevan.joycampus.teacher;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The README's start command: the host (Robolectric) creates the app from the manifest, starts the launcher
 * activity and follows the screens it opens; prints the screen showing and its text, and saves a PNG of it.
 * Settings: -Dleancloud.dir=<store folder>, -Dlaunch.seconds=<app time to let pass>, -Dlaunch.png=<file>;
 * -Dlaunch.phone and -Dlaunch.password type these into the login screen and log in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void start() throws Exception {
        Screen.launch();
        // launch.seconds is a whole number of app seconds, 4 by default, turned into milliseconds
        // for Screen.run.
        Activity a = Screen.run(Long.getLong("launch.seconds", 4) * 1000);
        // The login step runs only when a phone is given and the current screen has a login
        // button; otherwise the form is left alone.
        if (System.getProperty("launch.phone") != null && a.findViewById(R.id.btn_login) != null) {
            ((EditText) a.findViewById(R.id.et_phoneNumber)).setText(System.getProperty("launch.phone"));
            ((EditText) a.findViewById(R.id.et_pwd)).setText(System.getProperty("launch.password", ""));
            a.findViewById(R.id.btn_login).performClick();
            // Stops as soon as the login button is gone or any toast appears, capped at 30 s of
            // real time, so a refused login does not wait out the cap.
            Screen.runUntil(() -> Screen.current.findViewById(R.id.btn_login) == null
                    || ShadowToast.getTextOfLatestToast() != null, 30000);
            a = Screen.run(Long.getLong("launch.seconds", 4) * 1000);
            System.out.println("TOAST: " + ShadowToast.getTextOfLatestToast());
        }
        System.out.println("SCREEN: " + a.getClass().getName());
        System.out.println(Screen.text(a.getWindow().getDecorView()));
        File png = new File(System.getProperty("launch.png", "target/screen.png"));
        Screen.png(a, png);
        System.out.println("PNG: " + png.getAbsolutePath());
    }
}
