/*
 * Opens AdminMessagesActivity with no extras and checks the assistant messages from the test
 * server: three rows, with the first one's text shown. Clearing through the menu asks for
 * confirmation in an AlertDialog and then empties the list. Pressing home afterwards finishes with
 * RESULT_OK and max_id "3", so the id is still returned after the rows are gone.
 */
package com.evvenix.module.sns.topic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.module.sns.R;
import com.evvenix.AppTestServer;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Assistant messages: the announcements with their text, clearing them, and the newest id handed back. */
@RunWith(RobolectricTestRunner.class)
public class AdminMessagesActivityTest {

    private AppTestServer server;

    @Before
    public void setUp() throws Exception {
        server = new AppTestServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Counts data rows only: the adapter count includes the pull header and any footer, so both
     * are subtracted.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void listsClearsAndReturnsTheLastId() throws Exception {
        final AdminMessagesActivity activity = Robolectric.buildActivity(AdminMessagesActivity.class).setup().get();
        final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // Also waits for the first data row to be laid out, because its child view is read next.
        AppTestServer.waitFor(() -> rows(list) == 3 && list.getLastVisiblePosition() >= list.getHeaderViewsCount());
        assertEquals(3, rows(list));
        // The oldest first, with its text.
        TextView text = (TextView) list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition()).findViewById(R.id.msg_content);
        assertEquals("欢迎使用游戏助手。", text.getText().toString());
        assertTrue(text.isShown());

        shadowOf(activity).clickMenuItem(R.id.menu_clear);
        // The confirmation dialog is shown after the menu tap, so the test waits for it before
        // pressing the positive button.
        AppTestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The rows reach zero only after the clear completes, so the test waits again.
        AppTestServer.waitFor(() -> rows(list) == 0);
        assertEquals(0, rows(list));

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("3", shadowOf(activity).getResultIntent().getStringExtra("max_id"));
        // Retrying the footer's load-more on the emptied list must not bring any rows back.
        activity.onRequestLoadMoreRetry(); // the footer's retry, on the emptied list
        assertEquals(0, rows(list));
    }
}
