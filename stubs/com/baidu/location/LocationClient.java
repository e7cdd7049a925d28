/* Stand-in for the Baidu location class of this name (not served by any registry): start() reports one fix,
   posted on the main looper, to the registered listeners. The fix comes from the System properties
   location.latitude and location.longitude (default 0) and location.city (default null). */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        final BDLocation location = new BDLocation(readDouble("location.latitude"),
                readDouble("location.longitude"), System.getProperty("location.city"));
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    /**
     * Only drops a fix that start() has posted but not yet delivered, unlike the Baidu SDK, where
     * stop() ends the location service.
     */
    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }

    private static double readDouble(String key) {
        try {
            return Double.parseDouble(System.getProperty(key, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
