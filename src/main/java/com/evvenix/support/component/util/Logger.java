/*
 * Thin wrappers over android.util.Log at the info, debug and error levels. The one-argument forms
 * use the tag "LOG", and every call is dropped when DEBUG is false.
 */
package com.evvenix.support.component.util;

import android.util.Log;

public class Logger {
    /**
     * This is a compile-time constant, so setting it to false lets the compiler remove the guarded
     * Log calls.
     */
    public static final boolean DEBUG = true;

    public static final String TAG = "LOG";

    public static final String PREFIX = "";

    public static void info(String message) {
        info(TAG, message);
    }

    public static void info(String tag, String message) {
        if (DEBUG) {
            Log.i(tag, message);
        }
    }

    public static void debug(String message) {
        debug(TAG, message);
    }

    public static void debug(String tag, String message) {
        if (DEBUG) {
            Log.d(tag, message);
        }
    }

    public static void error(String message) {
        error(TAG, message);
    }

    public static void error(String tag, String message) {
        if (DEBUG) {
            Log.e(tag, message);
        }
    }
}
