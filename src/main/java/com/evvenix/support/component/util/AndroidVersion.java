/*
 * Reports the running device's platform API level from Build.VERSION.SDK_INT and holds a fixed set
 * of integer status codes. Both lookup methods return the same number, so callers can use either
 * one.
 */
package com.evvenix.support.component.util;

import android.os.Build;

import com.evvenix.support.component.annotation.ApiLevel;

/**
 * Android 版本辅助类
 */
@ApiLevel(value = 6)
public class AndroidVersion {

    /**
     * Reads Build.VERSION.SDK_INT, which is a constant for the life of the process, so repeated
     * calls return the same value.
     */
    @ApiLevel(value = 6)
    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Delegates to getSdkInt, so the two methods always agree.
     */
    public static int getSdkVersion() {
        return getSdkInt();
    }

    /**
     * Plain constants with no behaviour attached in this class: BASE_CODE is 10000 and each CODE_n
     * equals n, from 1 to 17.
     */
    @ApiLevel(value = 6)
    public static class StatusCode {
        @ApiLevel(value = 6)
        public static final int BASE_CODE = 10000;
        @ApiLevel(value = 6)
        public static final int CODE_1 = 1;
        @ApiLevel(value = 6)
        public static final int CODE_2 = 2;
        @ApiLevel(value = 6)
        public static final int CODE_3 = 3;
        @ApiLevel(value = 6)
        public static final int CODE_4 = 4;
        @ApiLevel(value = 6)
        public static final int CODE_5 = 5;
        @ApiLevel(value = 6)
        public static final int CODE_6 = 6;
        @ApiLevel(value = 6)
        public static final int CODE_7 = 7;
        @ApiLevel(value = 6)
        public static final int CODE_8 = 8;
        @ApiLevel(value = 6)
        public static final int CODE_9 = 9;
        @ApiLevel(value = 6)
        public static final int CODE_10 = 10;
        @ApiLevel(value = 6)
        public static final int CODE_11 = 11;
        @ApiLevel(value = 6)
        public static final int CODE_12 = 12;
        @ApiLevel(value = 6)
        public static final int CODE_13 = 13;
        @ApiLevel(value = 6)
        public static final int CODE_14 = 14;
        @ApiLevel(value = 6)
        public static final int CODE_15 = 15;
        @ApiLevel(value = 6)
        public static final int CODE_16 = 16;
        @ApiLevel(value = 6)
        public static final int CODE_17 = 17;
    }
}
