/*
 * Short error form on the shared logger: the two-argument e forwards to the inherited error, the
 * three-argument one calls Log.e only while DEBUG is set.
 */
package com.evvenix.component.utils;

import android.util.Log;

/**
 * Download log; adds the short error form to the shared logger.
 */
public class Logger extends com.evvenix.support.component.util.Logger {

    public static void e(String tag, String message) {
        error(tag, message);
    }

    public static void e(String tag, String message, Throwable tr) {
        if (DEBUG) {
            Log.e(tag, message, tr);
        }
    }
}
