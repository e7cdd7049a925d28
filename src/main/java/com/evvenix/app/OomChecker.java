/*
 * Walks the cause chain of a throwable and returns true at the first OutOfMemoryError, e.g. a
 * RuntimeException caused by one; null input gives false.
 */
package com.evvenix.app;

import android.content.Context;

/**
 * Tells whether a throwable is an out-of-memory error, directly or as a cause.
 */
public class OomChecker {

    private OomChecker() {
    }

    public static boolean check(Context context, Throwable thrown) {
        for (Throwable t = thrown; t != null; t = t.getCause()) {
            if (t instanceof OutOfMemoryError) {
                return true;
            }
        }
        return false;
    }
}
