/*
 * Reads the active network's type from ConnectivityManager through the application context.
 */
package com.evvenix.download.core.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evvenix.component.AppContext;

public class NetworkUtils {

    /**
     * Type of the active network (ConnectivityManager.TYPE_*), -1 without one.
     */
    public static int getApnType() {
        ConnectivityManager cm = (ConnectivityManager) AppContext.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is connected, hence -1.
        return info == null ? -1 : info.getType();
    }

    public static int getDefaultApnType() {
        return getApnType();
    }

    public static boolean isMobileNetwork() {
        // False on Wi-Fi, on other types and with no network.
        return getApnType() == ConnectivityManager.TYPE_MOBILE;
    }
}
