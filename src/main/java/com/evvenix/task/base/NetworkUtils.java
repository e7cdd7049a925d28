/*
 * Network checks: two pass straight through to ProgressCalculator, and one reads the active
 * network from ConnectivityManager through the application context, so no Context is needed.
 */
package com.evvenix.task.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evvenix.component.AppContext;
import com.evvenix.component.ProgressCalculator;

public class NetworkUtils {

    public static boolean isNetworkAvailable() {
        return ProgressCalculator.isNetworkAvailable();
    }

    public static boolean isWifiConnected() {
        return ProgressCalculator.isWifiConnected();
    }

    /**
     * True when the active network is the mobile one.
     */
    public static boolean isMobileDataEnabled() {
        ConnectivityManager cm = (ConnectivityManager) AppContext.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives false.
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
