/*
 * Chooses a relative or absolute label by the gap between now and the given moment, with
 * thresholds at one minute, one hour and one day.
 */
package com.torbeno.android.kkdz.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * How long ago a moment was, in the app's words: 刚刚, N分钟前, N小时前, then the date.
 */
public class TimeUtils {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /** time in milliseconds since the epoch. */
    public static String format(long time) {
        // A moment in the future gives a negative gap and so 刚刚.
        long ago = System.currentTimeMillis() - time;
        if (ago < MINUTE) {
            return "刚刚";
        }
        if (ago < HOUR) {
            // Counts are floored, e.g. 150000 ms gives 2分钟前 and 7199999 ms gives 1小时前.
            return ago / MINUTE + "分钟前";
        }
        if (ago < DAY) {
            return ago / HOUR + "小时前";
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        // Beyond a day, the current year shows month, day and time, and an older year shows the
        // full date. Both use the default time zone.
        boolean thisYear = then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
        return new SimpleDateFormat(thisYear ? "MM-dd HH:mm" : "yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }
}
