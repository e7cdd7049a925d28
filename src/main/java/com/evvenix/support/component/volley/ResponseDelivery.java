package com.evvenix.support.component.volley;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs results on the main thread. JsonParser keeps one per request tag, so clearing it silences
 * exactly the requests sent with that tag.
 */
public class ResponseDelivery {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean cleared;

    public void post(final Runnable task) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!cleared) {
                    task.run();
                }
            }
        });
    }

    /**
     * Drops every result still waiting in the main queue and every result posted afterwards.
     */
    public void clear() {
        cleared = true;
        handler.removeCallbacksAndMessages(null);
    }
}
