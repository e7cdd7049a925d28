/*
 * Package-private helpers that read and write single values in the app's default
 * SharedPreferences. The first Context passed in fixes both a cached SharedPreferences for reads
 * and a cached Editor for writes, each held in a static field. Once these exist, later Context
 * arguments are ignored. Each put commits immediately.
 */
package com.evvenix.support.component.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 偏好设置工具类
 */
class PreferenceUtil {

    private PreferenceUtil() {}

    private static SharedPreferences.Editor editor = null;

    /**
     * Created on first use and then reused for every put, so all writes go through one Editor.
     */
    private static SharedPreferences.Editor getEditor(Context context) {
        if (editor == null) {
            editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        }

        return editor;
    }

    public static int getInt(Context context, String key, int defaultVal) {
        SharedPreferences shared = getPreferences(context);

        return shared.getInt(key, defaultVal);
    }

    public static long getLong(Context context, String key, long defaultVal) {
        SharedPreferences shared = getPreferences(context);

        return shared.getLong(key, defaultVal);
    }

    /**
     * defaultVal is unboxed, so it must not be null.
     */
    public static Boolean getBoolean(Context context, String key, Boolean defaultVal) {
        SharedPreferences shared = getPreferences(context);

        return shared.getBoolean(key, defaultVal);
    }

    public static String getString(Context context, String key, String defaultVal) {
        SharedPreferences shared = getPreferences(context);

        return shared.getString(key, defaultVal);
    }

    private static SharedPreferences preferences = null;

    private static SharedPreferences getPreferences(Context context) {
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return preferences;
    }

    public static void putInt(Context context, String key, int value) {
        // commit writes synchronously on the calling thread, and its success flag is discarded.
        getEditor(context).putInt(key, value).commit();
    }

    public static void putLong(Context context, String key, long value) {
        getEditor(context).putLong(key, value).commit();
    }

    /**
     * value is unboxed, so it must not be null.
     */
    public static void putBoolean(Context context, String key, Boolean value) {
        getEditor(context).putBoolean(key, value).commit();
    }

    public static void putString(Context context, String key, String value) {
        getEditor(context).putString(key, value).commit();
    }
}
