/*
 * Drives UserCommentActivity under Robolectric for user 10001's replies, with each test getting a
 * fresh AppTestServer. It waits until at least two reply rows are laid out below the list headers,
 * then clicks them in turn and checks the Intent each click starts. The first row must open
 * NewsCommentsActivity and the second TopicDetailActivity, so the test relies on the server
 * answering with the news reply first.
 */
package com.evvenix.module.sns.topic.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.module.sns.R;
import com.evvenix.AppTestServer;
import com.evvenix.module.sns.news.NewsCommentsActivity;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A user's replies (user.mypost); a news reply opens the news comments, a topic reply its floor. */
@RunWith(RobolectricTestRunner.class)
public class UserCommentActivityTest {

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
    public void listsRepliesAndOpensWhereTheyWereWritten() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserCommentActivity.class)
                .putExtra("user_id", "10001").putExtra("type", "user_reply");
        UserCommentActivity activity = Robolectric.buildActivity(UserCommentActivity.class, intent).setup().get();
        final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // Rows start after the pull-to-refresh list's header views. Since getChildAt counts only
        // visible children, index first is the first reply only while the list sits at the top.
        final int first = list.getHeaderViewsCount();
        // More than first + 1 children means two reply rows exist, and both are needed for the
        // clicks below.
        AppTestServer.waitFor(() -> list.getChildCount() > first + 1);
        assertEquals("终于削弱了！", ((TextView) list.getChildAt(first).findViewById(R.id.reply_content)).getText().toString());

        list.performItemClick(list.getChildAt(first), first, 0);
        // getNextStartedActivity removes the recorded intent, so the call after the second click
        // sees only the topic intent.
        Intent news = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsCommentsActivity.class.getName(), news.getComponent().getClassName());
        // Both extras are read as Strings, so these checks compare text and not numbers.
        assertEquals("-401", news.getStringExtra("LastId"));

        list.performItemClick(list.getChildAt(first + 1), first + 1, 0);
        Intent topic = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("201", topic.getStringExtra("topic_id"));
        assertEquals("0", topic.getStringExtra("mLastFloor"));
    }
}
