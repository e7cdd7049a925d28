/*
 * Everything reads the active network from ConnectivityManager. The availability wrappers all
 * resolve to isNetworkAvailable, getNetworkType names the connection, and checkConnection joins
 * the check with a toast so callers can return early in one line. showNetworkDialog sends the user
 * to the wireless settings, and downloadFile writes a URL to disk while blocking the caller.
 */
package com.evvenix.support.component.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.evvenix.support.component.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Connection state, the "no network" notices and a plain file download.
 */
public class NetworkUtil {

    private NetworkUtil() {
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both give null, which every caller reads as
        // disconnected.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isWifiConnected(Context context) {
        // True only for getNetworkType's exact "wifi", so a mobile connection or none gives false.
        return "wifi".equals(getNetworkType(context));
    }

    /** "wifi", "mobile", another type's name in lower case, or "none" when not connected. */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that exists but is not yet connected counts as "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "mobile";
        }
        // String.valueOf keeps a null type name from throwing, turning it into "null".
        return String.valueOf(info.getTypeName()).toLowerCase();
    }

    public static void showNetworkError(Context context) {
        // Uses the same string resource as the dialog message.
        ToastUtils.showToast(context, context.getString(R.string.NETWORK_NOT_CONNECTED));
    }

    /** Tells the user when there is no connection; returns whether there is one. */
    public static boolean checkConnection(Context context) {
        boolean connected = isNetworkAvailable(context);
        if (!connected) {
            showNetworkError(context);
        }
        return connected;
    }

    public static boolean checkNetwork(Context context) {
        return checkConnection(context);
    }

    /** Offers the system's network settings. */
    public static void showNetworkDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.NETWORK_NOT_CONNECTED)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Goes through startIntent, so a device without that settings screen does
                        // nothing instead of crashing.
                        ActivityUtils.startIntent(activity, new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** Blocking GET of url into file; false on any failure (a partial file is removed). */
    public static boolean downloadFile(String url, File file) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connecting gives up after 15 seconds and reading after 30 seconds without data;
            // either throws into the catch.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // A non-200 answer returns before the file is opened, so an existing file at that path
            // is left as it was.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            File parent = file.getParentFile();
            if (parent != null) {
                // Missing folders are created here; if that fails, FileOutputStream throws and the
                // catch handles it.
                parent.mkdirs();
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                FileUtils.copy(in, out);
            } finally {
                in.close();
                out.close();
            }
            return true;
        } catch (Exception e) {
            // Any exception deletes the target, including one thrown before writing such as a
            // connect failure, so an older file at that path is removed as well.
            file.delete();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
