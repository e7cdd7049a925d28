/*
 * Display text for sizes and speeds; both delegate to ProgressCalculator.formatSize, so 2048 bytes
 * per second reads exactly like a 2048-byte size.
 */
package com.evvenix.component.utils;

import com.evvenix.component.ProgressCalculator;

public class SizeFormatter {

    /**
     * Static formatters used by the download lists.
     */
    public static class Format {

        public static String formatSize(long bytes) {
            return ProgressCalculator.formatSize(bytes);
        }

        /**
         * Bytes per second as a size; callers append "/s".
         */
        public static String formatSpeed(long bytesPerSecond) {
            return ProgressCalculator.formatSize(bytesPerSecond);
        }
    }
}
