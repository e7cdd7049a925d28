package com.evvenix.module.sns.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.module.sns.SnsResources;
import com.evvenix.AppTestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** One news page: the label's items under a carousel of the topic_top adverts; liking and opening. */
@RunWith(RobolectricTestRunner.class)
public class NewsListFragmentTest {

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
    public void listsTheLabelUnderTheAdvertsAndLikesAndOpensAnItem() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final NewsListFragment fragment = new NewsListFragment();
        Bundle args = new Bundle();
        args.putString("id", "1");
        args.putInt("pos", 0);
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final LinearLayout dots = (LinearLayout) activity.findViewById(SnsResources.IdRes.vb);
        AppTestServer.waitFor(() -> fragment.getTopicList() != null && dots.getChildCount() == 2);

        assertEquals(1, fragment.getTopicList().getSize());
        ListView list = fragment.getListView();
        View row = list.getChildAt(list.getHeaderViewsCount());
        assertEquals("新版本平衡性调整一览", ((TextView) row.findViewById(SnsResources.IdRes.title)).getText().toString());

        server.login("13800000003", "111111");
        fragment.likeTopic("301");
        final long end = System.currentTimeMillis() + 500;
        AppTestServer.waitFor(() -> System.currentTimeMillis() > end);
        fragment.loadTopicActions(0);
        final TextView up = (TextView) row.findViewById(SnsResources.IdRes.up_count);
        AppTestServer.waitFor(() -> up.getText().toString().equals("赞 13"));
        assertEquals("赞 13", up.getText().toString());

        list.performItemClick(row, 1, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("301", next.getStringExtra("topic_id"));
    }
}
