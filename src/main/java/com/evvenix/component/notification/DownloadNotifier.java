/*
 * Clears the app's notifications through NotificationManager, and does nothing when that service
 * is unavailable.
 */
package com.evvenix.component.notification;

import android.app.NotificationManager;
import android.content.Context;

public class DownloadNotifier {

    /**
     * Removes every notification the app has posted.
     */
    public static void cancelAll(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
