/*
 * Converts epoch times through a Calendar in the device's default time zone into day bounds,
 * weekday names, formatted strings and class-slot checks. It also formats plain second counts as
 * clock-style durations. The slot checks share getHHmm and isWeekend, so every slot is compared as
 * an hhmm integer on Monday to Friday only.
 */
package com.torrevan.joycampus.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time helpers. Timestamps are epoch milliseconds unless a method says otherwise.
 */
public final class TimeUtil {

    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};

    private TimeUtil() {
    }

    /** 00:00:00.000 of the day of the given time, in ms. */
    public static long getOneDayStartTimestamp(long millis) {
        // Day bounds follow the default time zone, so the same instant can give different day
        // starts on devices set to different zones.
        Calendar c = getCalendar(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** 23:59:59.999 of the day of the given time, in ms. */
    public static long getOneDayEndTimestamp(long millis) {
        Calendar c = getCalendar(millis);
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        c.set(Calendar.MILLISECOND, 999);
        return c.getTimeInMillis();
    }

    /** The weekday as its Chinese character ("一" for Monday, "日" for Sunday). */
    public static String getWeekDay(long millis) {
        return getWeekDay(getCalendar(millis));
    }

    public static String getWeekDay(Calendar c) {
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes
        // WEEK_DAYS: Wednesday is 4, which gives index 3, "三".
        return WEEK_DAYS[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    public static String formatFromPattern(String pattern, long millis) {
        // A new formatter is made per call, so no SimpleDateFormat instance is shared between
        // threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String getCurrentFormatTime(String pattern) {
        return formatFromPattern(pattern, System.currentTimeMillis());
    }

    /** A duration in seconds as "HH:mm:ss". */
    public static String convertTime(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        // Example: 3725 seconds gives 3725 / 3600 = 1 hour, 125 / 60 = 2 minutes and 5 seconds, so
        // "01:02:05". Hours are not capped, so 100 hours shows as "100:00:00".
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /** A duration in seconds as "mm:ss" (minutes may pass 59). */
    public static String convertTimeMMSS(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        // Example: 3725 seconds gives "62:05".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Whether the time (ms) falls in an arrival ("到课") slot of a weekday: 07:50-08:00 or
     * 13:50-14:00, the slots of DkLkRemindService.
     */
    public static boolean isDaoKe(long millis) {
        Calendar c = getCalendar(millis);
        if (isWeekend(c)) {
            return false;
        }
        int hhmm = getHHmm(c);
        // The bounds are inclusive and seconds are ignored, so 07:50:00 through 08:00:59 all
        // count, and 13:55 is 1355, which falls in the second slot.
        return (hhmm >= 750 && hhmm <= 800) || (hhmm >= 1350 && hhmm <= 1400);
    }

    /**
     * Whether the time (ms) falls in a leaving ("离课") slot of a weekday: 11:30-11:40 or
     * 16:25-16:35 (Friday 15:25-15:35), the slots of DkLkRemindService.
     */
    public static boolean isLiKe(long millis) {
        Calendar c = getCalendar(millis);
        if (isWeekend(c)) {
            return false;
        }
        int hhmm = getHHmm(c);
        if (hhmm >= 1130 && hhmm <= 1140) {
            return true;
        }
        // On Friday the 16:25-16:35 check is never reached.
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
            return hhmm >= 1525 && hhmm <= 1535;
        }
        return hhmm >= 1625 && hhmm <= 1635;
    }

    public static Calendar getCalendar(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c;
    }

    /** Month title such as "2016年3月". */
    public static String getCurrentMonth(Calendar c) {
        return c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月";
    }

    public static int getDaysOfMonth(Calendar c) {
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private static int getHHmm(Calendar c) {
        // Example: 13:05 becomes 1305, so slot bounds can be written as plain integers such as
        // 1350.
        return c.get(Calendar.HOUR_OF_DAY) * 100 + c.get(Calendar.MINUTE);
    }

    private static boolean isWeekend(Calendar c) {
        int day = c.get(Calendar.DAY_OF_WEEK);
        return day == Calendar.SATURDAY || day == Calendar.SUNDAY;
    }
}
