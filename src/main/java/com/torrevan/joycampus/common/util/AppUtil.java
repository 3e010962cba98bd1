/*
 * Static helpers around the package manager, activity manager and display. getVersionNameLong
 * chains getVersionName into convertVersionToLong so that versions compare as plain numbers.
 * CommonUtil's forced-update check depends on that ordering.
 */
package com.torrevan.joycampus.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.Display;

import java.util.List;

/**
 * Package, version and device helpers.
 */
public final class AppUtil {

    private AppUtil() {
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * The installed versionName, "" when it cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The installed versionName as a number, see {@link #convertVersionToLong(String)}.
     */
    public static long getVersionNameLong(Context context) {
        return convertVersionToLong(getVersionName(context));
    }

    /**
     * Turns a dotted version such as "1.2.10" into a number that orders versions: the first four
     * parts are taken, four digits each, missing parts count as 0 (so "1.2" equals "1.2.0").
     */
    public static long convertVersionToLong(String version) {
        long result = 0;
        String[] parts = version == null ? new String[0] : version.trim().split("\\.");
        for (int i = 0; i < 4; i++) {
            long part = 0;
            if (i < parts.length) {
                // Non-digits are dropped, so "3-beta" counts as 3. A part longer than four digits
                // is capped at 9999 so it cannot spill into the next part.
                String digits = parts[i].replaceAll("[^0-9]", "");
                if (digits.length() > 0 && digits.length() <= 4) {
                    part = Long.parseLong(digits);
                } else if (digits.length() > 4) {
                    part = 9999;
                }
            }
            // Each part fills four decimal digits. "1.2.10" builds 1, then 10002, then 100020010,
            // then 1000200100000. "1.10" gives 1001000000000, which is larger, so 1.10 counts as
            // newer, as numeric order wants.
            result = result * 10000 + part;
        }
        return result;
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, the ones an
        // implicit startActivity can reach.
        List<?> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list != null && list.size() > 0;
    }

    /**
     * True when the given package has a process in the foreground.
     */
    public static boolean isRunningFront(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                continue;
            }
            // A process matches by its own name or by any package it hosts; only processes with
            // foreground importance are checked.
            if (packageName.equals(process.processName)) {
                return true;
            }
            if (process.pkgList != null) {
                for (String pkg : process.pkgList) {
                    if (packageName.equals(pkg)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * True when the screen shows a soft navigation bar, i.e. the real screen is larger than the
     * area given to the app.
     */
    public static boolean isVirtualKeyShow(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        display.getRealMetrics(real);
        DisplayMetrics app = new DisplayMetrics();
        display.getMetrics(app);
        // Both sides are compared because the navigation bar sits at the bottom in portrait but
        // may sit at the side in landscape. For example, a real height of 1920 against an app
        // height of 1794 gives true.
        return real.heightPixels > app.heightPixels || real.widthPixels > app.widthPixels;
    }
}
