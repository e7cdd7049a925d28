/*
 * Keeps process-wide switches and a channel string in static fields that start as false and "2".
 * Some fields are read and written directly. Others go through getter and setter pairs that store
 * the value with no checks.
 */
package com.evvenix;

public class FeatureFlags {
    public static boolean featureA = false;
    public static boolean featureB = false;
    public static boolean featureC = false;
    /**
     * Public and also wrapped by setChannel and getChannel, so direct writes and the setter change
     * the same value.
     */
    public static String channel = "2";
    /**
     * Set from "data_update" in appConfig.json: whether game data packages are checked and
     * downloaded.
     */
    private static boolean dataUpdateEnabled = false;
    public static boolean debug = false;

    public static boolean isDataUpdateEnabled() {
        return dataUpdateEnabled;
    }

    public static void setDataUpdateEnabled(boolean enabled) {
        dataUpdateEnabled = enabled;
    }

    public static boolean getFeatureC() {
        return featureC;
    }

    /**
     * featureC is public too, so assigning the field directly has the same effect as calling this
     * setter.
     */
    public static void setFeatureC(boolean enabled) {
        featureC = enabled;
    }

    public static void setChannel(String value) {
        channel = value;
    }

    public static String getChannel() {
        return channel;
    }
}
