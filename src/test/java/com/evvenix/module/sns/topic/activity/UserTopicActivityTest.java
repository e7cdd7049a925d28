/*
 * Checks that UserTopicActivity, opened with type other_topic for user 10003, titles itself
 * "Topics" and lists exactly one topic from AppTestServer. It also checks that clicking that row
 * starts TopicDetailActivity with the topic's id. Before launching, the expected destination is
 * registered under key 0 in the AppManager router's first table, with an empty second table.
 */
package com.evvenix.module.sns.topic.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/** A user's topics: the list from user.mytopic under the matching title, and opening one. */
@RunWith(RobolectricTestRunner.class)
public class UserTopicActivityTest {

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
    public void listsTheUsersTopicsAndOpensOne() throws Exception {
        HashMap<Integer, Class> snsPages = new HashMap<Integer, Class>();
        snsPages.put(0, TopicDetailActivity.class);
        // The router belongs to the AppManager singleton, so this registration must happen before
        // the activity is built and the row is clicked.
        AppManager.getInstance().getRouter().addRoutes(snsPages, new HashMap<Integer, Class>());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserTopicActivity.class)
                .putExtra("user_id", "10003").putExtra("type", "other_topic");
        UserTopicActivity activity = Robolectric.buildActivity(UserTopicActivity.class, intent).setup().get();
        assertEquals("Topics", activity.getTitle().toString());
        final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // Waits until at least one row beyond the header views has been laid out.
        AppTestServer.waitFor(() -> list.getChildCount() > list.getHeaderViewsCount());

        // The adapter count includes header and footer views, so subtracting both leaves only the
        // data rows, which must number exactly one.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        TextView title = (TextView) list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.topic_title);
        assertEquals("新手该先练哪个英雄？", title.getText().toString());
        // The click goes to the row's root_view instead of performItemClick, so it exercises the
        // listener set on that view.
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.root_view).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("201", next.getStringExtra("topic_id"));
    }
}
