/*
 * Registers TopicDetailActivity as route 0 in the app router, logs in and opens
 * TopicMessagesActivity, then checks the first reply row's author name and text. Tapping the row
 * must start TopicDetailActivity for topic 201, the class the route added first maps to. Pressing
 * home then hands back max_id "501".
 */
package com.evvenix.module.sns.topic.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.app.AppManager;
import com.evvenix.module.sns.R;
import com.evvenix.AppTestServer;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** Topic messages: the replies to the user's posts, opening one, and the newest id handed back. */
@RunWith(RobolectricTestRunner.class)
public class TopicMessagesActivityTest {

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
    public void listsRepliesOpensTheTopicAndReturnsTheNewestId() throws Exception {
        // Key 0 maps to TopicDetailActivity; the second map passed to addRoutes is empty.
        HashMap<Integer, Class> snsPages = new HashMap<Integer, Class>();
        snsPages.put(0, TopicDetailActivity.class);
        AppManager.getInstance().getRouter().addRoutes(snsPages, new HashMap<Integer, Class>());
        server.login("13800000003", "111111");
        TopicMessagesActivity activity = Robolectric.buildActivity(TopicMessagesActivity.class).setup().get();
        final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // Waits until at least one child beyond the header rows is laid out.
        AppTestServer.waitFor(() -> list.getChildCount() > list.getHeaderViewsCount());

        // getChildAt(getHeaderViewsCount()) takes the first visible position to be 0, that is, the
        // list scrolled to the top.
        View row = list.getChildAt(list.getHeaderViewsCount());
        assertEquals("天梯老兵", ((TextView) row.findViewById(R.id.user_name)).getText().toString());
        assertEquals("先练辅助，团战里学得最快。", ((TextView) row.findViewById(R.id.reply_content)).getText().toString());
        row.findViewById(R.id.root_view).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("201", next.getStringExtra("topic_id"));

        shadowOf(activity).clickMenuItem(android.R.id.home);
        // Only the max_id extra is checked here, not the result code.
        assertEquals("501", shadowOf(activity).getResultIntent().getStringExtra("max_id"));
    }
}
