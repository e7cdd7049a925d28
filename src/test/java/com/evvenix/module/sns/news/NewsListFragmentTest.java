/*
 * Hosts a NewsListFragment in a bare FragmentActivity, with arguments id "1" and pos 0, and checks
 * the page it loads from the test server. One wait covers three asynchronous results: the topic
 * list has arrived, the advert carousel's dot indicator holds two dots, and the first data row is
 * laid out. Clicking that row must start NewsDetailActivity with the item's topic_id and the pos
 * from the arguments.
 */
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

/** One news page: the label's items, in plain text, under a carousel of the topic_top adverts; opening one. */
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
    public void listsTheLabelUnderTheAdvertsAndOpensAnItem() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final NewsListFragment fragment = new NewsListFragment();
        Bundle args = new Bundle();
        args.putString("id", "1");
        args.putInt("pos", 0);
        fragment.setArguments(args);
        // commitNow attaches the fragment and builds its views synchronously, so findViewById and
        // getListView work on the next lines.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final LinearLayout dots = (LinearLayout) activity.findViewById(SnsResources.IdRes.vb);
        // The data rows come after the list's header rows (the pull header and the advert carousel).
        final ListView list = fragment.getListView();
        // The header count is read once. first is the adapter position of the first item, and
        // minus the first visible position it is also that item's child index.
        final int first = list.getHeaderViewsCount();
        AppTestServer.waitFor(() -> fragment.getTopicList() != null && dots.getChildCount() == 2
                && list.getLastVisiblePosition() >= first);

        assertEquals(1, fragment.getTopicList().getSize());
        View row = list.getChildAt(first - list.getFirstVisiblePosition());
        assertEquals("新版本平衡性调整一览", ((TextView) row.findViewById(SnsResources.IdRes.title)).getText().toString());
        assertEquals("本次更新调整了三位英雄的技能数值。", ((TextView) row.findViewById(SnsResources.IdRes.content)).getText().toString());

        // performItemClick goes through the list's item click listener with the same position and
        // id a real tap would pass.
        list.performItemClick(row, first, list.getAdapter().getItemId(first));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("301", next.getStringExtra("topic_id"));
        // The -1 default makes a missing pos extra fail the assert instead of reading as 0.
        assertEquals(0, next.getIntExtra("pos", -1));
    }
}
