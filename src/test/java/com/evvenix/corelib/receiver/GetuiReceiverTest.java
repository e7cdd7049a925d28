/*
 * Sends the push SDK's broadcast with a JSON payload and collects what the app broadcasts in
 * response. A payload of type 1 is sent on as com.evvenix.hots with the getui flag set, and type 3
 * produces nothing.
 */
package com.evvenix.corelib.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Push payloads of type 0 or 1 become the app's own broadcast; other types are dropped. */
@RunWith(RobolectricTestRunner.class)
public class GetuiReceiverTest {

    /** What the app broadcasts after the push SDK delivers the payload to the manifest's receiver. */
    private List<Intent> push(String payload) {
        Application app = RuntimeEnvironment.getApplication();
        // Cleared first, so only the broadcasts from this call are counted.
        shadowOf(app).clearBroadcastIntents();
        app.sendBroadcast(new Intent("com.igexin.sdk.action.evvenixhots").putExtra("action", 10001)
                .putExtra("payload", payload.getBytes()));
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The first recorded broadcast is the one sent above, so it is skipped. An empty list
        // means nothing was sent on.
        return sent.subList(1, sent.size());
    }

    @Test
    public void messagePushIsRebroadcastForTheMessageTab() {
        List<Intent> sent = push("{\"type\":\"1\",\"title\":\"reply\"}");
        assertEquals(1, sent.size());
        assertEquals("com.evvenix.hots", sent.get(0).getAction());
        assertTrue(sent.get(0).getBooleanExtra("getui", false));
    }

    @Test
    public void otherPayloadTypesAreNotBroadcast() {
        assertEquals(0, push("{\"type\":\"3\"}").size());
    }
}
