/*
 * Types a keyword into TopicSearchActivity, taps search and expects two TopicBean results, 301 and
 * then 201. Clicking each result opens a different screen. The first opens NewsDetailActivity, and
 * the second opens TopicDetailActivity with topic_id 201.
 */
package com.evvenix.module.sns.topic.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.module.sns.R;
import com.evvenix.AppTestServer;
import com.evvenix.module.sns.news.NewsDetailActivity;
import com.evvenix.module.sns.topic.bean.TopicBean;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Searching topics and news by keyword and opening a result. */
@RunWith(RobolectricTestRunner.class)
public class TopicSearchActivityTest {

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
    public void keywordFindsTopicsAndNewsThatOpen() throws Exception {
        TopicSearchActivity activity = Robolectric.buildActivity(TopicSearchActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.search_edittext)).setText("英雄");
        activity.findViewById(R.id.search).performClick();
        final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // The results are the rows after the list's header row.
        final int first = list.getHeaderViewsCount();
        // Waits until the last visible position is past first, that is, until the second result
        // row is laid out, because both rows are clicked as children.
        AppTestServer.waitFor(() -> list.getLastVisiblePosition() > first);
        // Results are the adapter count minus header and footer rows, and exactly two are
        // expected.
        assertEquals(2, list.getAdapter().getCount() - first - list.getFooterViewsCount());
        assertEquals("301", ((TopicBean) list.getAdapter().getItem(first)).getId());
        assertEquals("201", ((TopicBean) list.getAdapter().getItem(first + 1)).getId());

        // Child index is the adapter position minus the first visible position. The id comes from
        // the adapter, so the listener sees what a tap would give.
        list.performItemClick(list.getChildAt(first - list.getFirstVisiblePosition()), first, list.getAdapter().getItemId(first));
        assertEquals(NewsDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        list.performItemClick(list.getChildAt(first + 1 - list.getFirstVisiblePosition()), first + 1, list.getAdapter().getItemId(first + 1));
        // Each getNextStartedActivity call takes the next recorded intent, so this is the one from
        // the second click.
        Intent topic = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("201", topic.getStringExtra("topic_id"));
    }
}
