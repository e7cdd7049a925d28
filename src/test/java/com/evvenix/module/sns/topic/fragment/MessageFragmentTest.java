package com.evvenix.module.sns.topic.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentActivity;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evvenix.module.sns.SnsResources;
import com.evvenix.AppTestServer;
import com.evvenix.support.component.util.ActionUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Messages tab: the groups with their unread count and tip, ignoring all, deleting a group. */
@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {

    private AppTestServer server;

    @Before
    public void setUp() throws Exception {
        server = new AppTestServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsUnreadGroupsThenIgnoresAndDeletes() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final List<Boolean> tips = new ArrayList<Boolean>();
        // The main screen's message dot listens on this action.
        activity.registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                tips.add(intent.getBooleanExtra("isUpData", false));
            }
        }, new IntentFilter(ActionUtil.getMessageTipAction(activity)));
        final MessageFragment fragment = new MessageFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The first answer is followed by one silent reload.
        AppTestServer.waitFor(() -> tips.size() == 2);
        TextView title = (TextView) activity.findViewById(SnsResources.IdRes.banner_title);
        assertEquals("Messages(3)", title.getText().toString());
        assertTrue(tips.get(1));

        activity.findViewById(SnsResources.IdRes.ignore_state).performClick();
        clickPositive();
        AppTestServer.waitFor(() -> tips.size() == 3);
        assertFalse(tips.get(2));
        assertEquals("Messages", title.getText().toString());
        assertEquals(0, fragment.havaUnread());

        // Row 1 of the list: the first group under the pull header.
        fragment.onContextItemSelected(new RoboMenuItem() {
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, 1, 0);
            }
        });
        clickPositive();
        AppTestServer.waitFor(() -> fragment.getList().getSize() == 0);
        assertEquals(0, fragment.getList().getSize());
    }

    private static void clickPositive() throws Exception {
        AppTestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }
}
