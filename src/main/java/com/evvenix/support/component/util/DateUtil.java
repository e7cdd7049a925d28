/*
 * Turns server seconds text into display strings. Every public method falls back to the given
 * text, or "" for null, when it is not a whole number, so bad data shows as it arrived. Formatting
 * uses the device's time zone, while toDateFields is fixed to GMT+8.
 */
package com.evvenix.support.component.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Times from the server are Unix seconds as text, e.g. "1735003000".
 */
public class DateUtil {

    private DateUtil() {
    }

    /** Milliseconds, or -1 when the text is not a number of seconds. */
    private static long toMillis(String seconds) {
        try {
            // Null, empty or decimal text throws inside the try and becomes -1; a negative number
            // also ends below 0 and is treated the same way.
            return Long.parseLong(seconds.trim()) * 1000L;
        } catch (Exception e) {
            return -1;
        }
    }

    private static String format(String seconds, String pattern) {
        long time = toMillis(seconds);
        if (time < 0) {
            return seconds == null ? "" : seconds;
        }
        // No time zone is set on the formatter, so the device default applies.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /** "刚刚", "5分钟前", "3小时前", "2天前", then the date (text that is no time comes back as it is). */
    public static String formatRelativeTime(String seconds) {
        long time = toMillis(seconds);
        if (time < 0) {
            return seconds == null ? "" : seconds;
        }
        // A future time gives a negative age and falls into the first bucket. Example: 150 seconds
        // ago gives 150 / 60 = 2, so "2分钟前"; from 30 days (2592000 seconds) on, the date is shown
        // instead.
        long ago = (System.currentTimeMillis() - time) / 1000;
        if (ago < 60) {
            return "刚刚";
        } else if (ago < 3600) {
            return ago / 60 + "分钟前";
        } else if (ago < 86400) {
            return ago / 3600 + "小时前";
        } else if (ago < 30 * 86400) {
            return ago / 86400 + "天前";
        }
        return format(seconds, "yyyy-MM-dd");
    }

    /** Date and time, e.g. "2024-12-24 09:16". */
    public static String formatTime(String seconds) {
        return format(seconds, "yyyy-MM-dd HH:mm");
    }

    /** The day only, e.g. "2024-12-24". */
    public static String formatUpdateTime(String seconds) {
        return format(seconds, "yyyy-MM-dd");
    }

    /**
     * Year, month (0-based, as Calendar), day, hour, minute and second of the instant in GMT+8,
     * the zone the match alarms are set in.
     */
    public static int[] toDateFields(long millis) {
        // Calendar.MONTH is 0-based, so December comes back as 11.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        c.setTimeInMillis(millis);
        return new int[] { c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND) };
    }
}
