/*
 * Writes the player's debug lines to the Android log at debug level; log and debug are the same
 * call under tag "anzoplayer", and logWithTag takes another tag.
 */
package com.evvenix.anzoplayer.util;

import android.util.Log;

import com.evvenix.anzoplayer.widget.DebugFlags;

/**
 * Debug log of the player, written only while DebugFlags.ENABLED is set.
 */
public class Logger {

    private static final String TAG = "anzoplayer";

    public static void log(String msg) {
        logWithTag(TAG, msg);
    }

    public static void debug(String msg) {
        log(msg);
    }

    public static void logWithTag(String tag, String msg) {
        if (DebugFlags.ENABLED) {
            Log.d(tag, msg);
        }
    }
}
