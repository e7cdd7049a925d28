/*
 * Logs in, opens the message tab of MainActivity and follows it through three server round trips:
 * the first load, ignore-all, and deleting a group followed by a push-triggered reload. Progress
 * is measured by counting the unread-tip broadcasts that the tab sends after each list answer. A
 * receiver on the application collects them into tips and skips intents carrying "getui". Each
 * index into tips assumes the earlier wait reached exactly that count. clickPositive serves both
 * confirmation dialogs.
 */
package com.evvenix.module.sns.topic.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.AppTestServer;
import com.evvenix.corelib.AppResources;
import com.evvenix.corelib.ui.MainActivity;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.support.component.util.ActionUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Messages tab: the groups with their unread count and tip, ignoring all, deleting a group, a push refresh. */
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
    public void showsUnreadGroupsThenIgnoresDeletesTheLongPressedGroupAndRefreshesOnPush() throws Exception {
        // The login happens before MainActivity is built, so the tab's first load is for this
        // account.
        server.login("13800000003", "111111");
        Application app = RuntimeEnvironment.getApplication();
        final List<Boolean> tips = new ArrayList<Boolean>();
        // The unread tip that the tab sends after each list answer (the push's own broadcast carries "getui").
        app.registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                if (!intent.hasExtra("getui")) {
                    tips.add(intent.getBooleanExtra("isUpData", false));
                }
            }
        }, new IntentFilter(ActionUtil.getMessageTipAction(app)));
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // select3 is the tab button that shows MessageFragment, which is then found by the
        // main_tab_message string used as its tag.
        main.findViewById(AppResources.id.select3).performClick();
        final MessageFragment fragment = (MessageFragment) main.getSupportFragmentManager()
                .findFragmentByTag(main.getString(AppResources.string.main_tab_message));
        // The first answer is followed by one silent reload.
        AppTestServer.waitFor(() -> tips.size() == 2);
        TextView title = (TextView) fragment.getView().findViewById(SnsResources.IdRes.banner_title);
        // The bracketed number is the unread total. After ignore-all, the title drops back to
        // plain "Messages".
        assertEquals("Messages(4)", title.getText().toString());
        // Index 1 is the tip from the silent reload; true goes with the visible msg_tips dot
        // checked next.
        assertTrue(tips.get(1));
        assertEquals(View.VISIBLE, main.findViewById(AppResources.id.msg_tips).getVisibility());

        fragment.getView().findViewById(SnsResources.IdRes.ignore_state).performClick();
        clickPositive();
        AppTestServer.waitFor(() -> tips.size() == 3);
        // The third tip, sent after ignore-all, must report nothing unread.
        assertFalse(tips.get(2));
        assertEquals("Messages", title.getText().toString());

        // Long-press the second group (topic messages, under the announcements) and delete it.
        ListView list = fragment.getListView();
        // The two groups are the announcements first and the topic messages second.
        assertEquals(2, fragment.getList().getSize());
        // Adapter position is header count + 1. Subtracting the first visible position turns it
        // into a child index, because getChildAt counts only visible rows.
        list.getChildAt(list.getHeaderViewsCount() + 1 - list.getFirstVisiblePosition()).performLongClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 of the long-press menu starts the delete, which then asks for confirmation.
        shadowOf(menu).clickOnItem(0);
        clickPositive();
        AppTestServer.waitFor(() -> fragment.getList().getSize() == 1);

        // A push reloads the tab from the server: the topic messages are gone there, the announcements stay read.
        app.sendBroadcast(new Intent("com.igexin.sdk.action.evvenixhots").putExtra("action", 10001)
                .putExtra("payload", "{\"type\":\"1\"}".getBytes()));
        // Capturing the count first makes the wait end on the reload's own tip, and the next
        // assertion shows that only one tip arrived.
        final int before = tips.size();
        AppTestServer.waitFor(() -> tips.size() > before);
        assertEquals(before + 1, tips.size());
        assertEquals(1, fragment.getList().getSize());
        assertEquals("announcement", fragment.getList().getItem(0).getType());
        assertEquals("Messages", title.getText().toString());
    }

    /**
     * Polls until the latest dialog is showing and its positive button is visible, because the
     * dialog may only appear after a server answer. Then it presses that button. getLatestDialog
     * is the most recently created dialog, so the button belongs to the newest one.
     */
    private static void clickPositive() throws Exception {
        AppTestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).getVisibility() == View.VISIBLE);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }
}
