package com.evvenix.corelib.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Push payloads of type 0 or 1 become the app's own broadcast; other types are dropped. */
@RunWith(RobolectricTestRunner.class)
public class GetuiReceiverTest {

    private List<Intent> push(String payload) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearBroadcastIntents();
        Intent intent = new Intent();
        intent.putExtra("action", 10001);
        intent.putExtra("payload", payload.getBytes());
        new GetuiReceiver().onReceive(app, intent);
        return shadowOf(app).getBroadcastIntents();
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
