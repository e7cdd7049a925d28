/*
 * Formats a playback position for display; seconds are truncated, not rounded, e.g. 59999 ms shows
 * "00:59" and 3725000 ms (3725 s) shows "01:02:05".
 */
package com.evvenix.anzoplayer.util;

import java.util.Locale;

public class TimeFormatter {

    /**
     * Milliseconds as "mm:ss", or "hh:mm:ss" from one hour on; an unknown (negative) time shows as
     * "00:00".
     */
    public static String formatTime(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, seconds % 3600 / 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
