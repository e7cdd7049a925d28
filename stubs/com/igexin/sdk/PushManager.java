/* Stand-in for the Getui push class of this name (not served by any registry): accepts initialisation and tags; no push is ever delivered. */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private Tag[] tags;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
    }

    public void setTag(Context context, Tag[] tags) {
        // Only stored here; Getui's setTag uploads them to its server.
        this.tags = tags;
    }
}
