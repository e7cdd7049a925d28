package com.evvenix;

/**
 * Process-wide switches held in mutable statics, so a change is seen by every caller in the
 * process.
 */
public class FeatureFlags {
    public static boolean featureA = false;
    public static boolean featureB = false;
    public static boolean featureC = false;
    /**
     * Defaults to "2" until setChannel replaces it.
     */
    public static String channel = "2";

    public static boolean getFeatureC() {
        return featureC;
    }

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
