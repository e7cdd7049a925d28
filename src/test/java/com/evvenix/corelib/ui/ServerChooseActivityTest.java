/*
 * Tests the server picker. It waits for the list to fill from the server, checks the two channel
 * tab labels and the first row, switches to the iOS platform, and taps a row. That tap must finish
 * the activity with result code 100 and the plat, channel and server extras. The second test
 * recreates the activity first, to show the platform switch still works on the new instance. Both
 * tests use the inherited waitFor with listShown as the condition.
 */
package com.evvenix.corelib.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.bean.ServerBean;
import com.evvenix.corelib.AppResources;
import com.evvenix.module.user.UserTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Core route 1: pick a game server from the server's list, by platform and login channel. */
@RunWith(RobolectricTestRunner.class)
public class ServerChooseActivityTest extends UserTestBase {

    /**
     * Idles the main looper first, so an adapter refresh posted by the last click is laid out
     * before row 0's server_name text is read. It throws if the list has no child yet.
     */
    private String firstRow(ListView list) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) list.getChildAt(0).findViewById(AppResources.id.server_name)).getText().toString();
    }

    /**
     * The null check comes first because the list view may not be inflated yet. A list with at
     * least one child counts as loaded.
     */
    private static boolean listShown(ServerChooseActivity activity) {
        return activity.findViewById(AppResources.id.listview) != null
                && ((ListView) activity.findViewById(AppResources.id.listview)).getChildCount() > 0;
    }

    @Test
    public void iosTabShowsIosServersAndAPickReturnsServerPlatAndChannel() throws Exception {
        final ServerChooseActivity activity = Robolectric.buildActivity(ServerChooseActivity.class).setup().get();
        waitFor(() -> listShown(activity));
        ListView list = (ListView) activity.findViewById(AppResources.id.listview); // the QQ page
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(AppResources.id.indicator)).getChildAt(0);
        assertEquals("QQ", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("WeChat", ((TextView) tabs.getChildAt(1)).getText().toString());
        // The default page's first row is checked, so that the iOS switch below visibly changes
        // it.
        assertEquals("手Q1区", firstRow(list));

        activity.findViewById(AppResources.id.ios_plat).performClick();
        assertEquals("苹果手Q1区", firstRow(list));

        // Passing row 0's view, position and the adapter's own id mimics a user tap on that row.
        list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
        assertEquals(100, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("ios", result.getStringExtra("plat"));
        assertEquals("qq", result.getStringExtra("channel"));
        ServerBean.ServerListBean.ServerMasterBean picked = result.getParcelableExtra("server");
        assertEquals("苹果手Q1区", picked.getServer_name());
    }

    @Test
    public void aRecreatedScreenStillSwitchesPlatform() throws Exception {
        ActivityController<ServerChooseActivity> screen = Robolectric.buildActivity(ServerChooseActivity.class).setup();
        waitFor(() -> listShown(screen.get()));
        // recreate builds a new activity instance, so the activity is fetched from the controller
        // again and the list wait runs a second time.
        screen.recreate();
        final ServerChooseActivity activity = screen.get();
        waitFor(() -> listShown(activity));
        activity.findViewById(AppResources.id.ios_plat).performClick();
        assertEquals("苹果手Q1区", firstRow((ListView) activity.findViewById(AppResources.id.listview)));
    }
}
