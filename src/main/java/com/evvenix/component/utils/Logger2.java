/*
 * Both d and log forward to the inherited debug, so they write the same line.
 */
package com.evvenix.component.utils;

/**
 * Second log front of the download code; d and log are debug lines.
 */
public class Logger2 extends com.evvenix.support.component.util.Logger {

    public static void d(String tag, String message) {
        debug(tag, message);
    }

    public static void log(String tag, String message) {
        debug(tag, message);
    }
}
