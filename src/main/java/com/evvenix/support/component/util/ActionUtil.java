/*
 * Static helpers around the app's identity. Its package name doubles as the broadcast action,
 * versions come from the package manager or from the session's stored preference, and the web user
 * agent gets package and version appended. The screen and view calls only forward to ScreenUtils
 * and the activity.
 */
package com.evvenix.support.component.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

import com.evvenix.AppConfig;
import com.evvenix.app.AppManager;
import com.evvenix.app.UserSessionBase;

/**
 * App identity (package, versions, user agent), the app's broadcast action and screen helpers.
 */
public class ActionUtil {

    private ActionUtil() {
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * The one in-app broadcast action: the package name. The push receiver sends on it, the
     * message tab sends its unread state on it, the session its user changes; the message tab
     * and the main screen listen on it.
     */
    public static String getAction(Context context) {
        return getPackageName(context);
    }

    /**
     * Returns the same string as getAction, so this broadcast and the user-change one both reach
     * every receiver registered on that action.
     */
    public static String getMessageTipAction(Context context) {
        return getAction(context);
    }

    public static String getUserChangeAction(Context context) {
        return getAction(context);
    }

    /** versionName of the installed app, "" if unknown. */
    public static String getAppVersion(Context context) {
        try {
            // versionName may be absent from the manifest, so null is mapped to an empty string.
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Version of the installed game data pack, "0" before any was installed. */
    public static String getDataVersion(Context context) {
        UserSessionBase session = AppManager.getInstance().getListener();
        // No session yet, a missing key and an empty value all end as "0".
        String version = session == null ? null : session.getPreference(AppConfig.APP_DATA_VERSION_KEY);
        return version == null || version.length() == 0 ? "0" : version;
    }

    /** The web view's user agent followed by "package/version", so pages can tell the app. */
    public static String buildUserAgent(Context context, String userAgent) {
        // With user agent "UA", package "p" and version "2.1" this gives "UA p/2.1"; an unknown
        // version leaves a trailing "p/".
        return userAgent + " " + getPackageName(context) + "/" + getAppVersion(context);
    }

    public static String getUserAgent(Context context, String userAgent) {
        return buildUserAgent(context, userAgent);
    }

    public static int getScreenWidth(Context context) {
        return ScreenUtils.getScreenWidth(context);
    }

    /** Display density as a whole factor (truncated). */
    public static int getDensity(Context context) {
        // The cast drops the fraction, so 1.5 gives 1 and 2.75 gives 2.
        return (int) context.getResources().getDisplayMetrics().density;
    }

    public static View findView(Activity activity, int id) {
        return activity.findViewById(id);
    }
}
