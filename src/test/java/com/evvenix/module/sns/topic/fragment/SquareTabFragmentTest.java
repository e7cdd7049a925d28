package com.evvenix.module.sns.topic.fragment;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.evvenix.module.sns.SnsResources;
import com.evvenix.AppTestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Topic square: the square.list feed, voting after the login round trip, deleting a topic. */
@RunWith(RobolectricTestRunner.class)
public class SquareTabFragmentTest {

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
    public void listsVotesAndDeletesTopics() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final SquareTabFragment tab = new SquareTabFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        AppTestServer.waitFor(() -> tab.getChildFragmentManager().getFragments() != null);
        final SquareFragment square = (SquareFragment) tab.getChildFragmentManager().getFragments().get(0);
        AppTestServer.waitFor(() -> square.getList() != null);
        assertEquals(2, square.getList().getSize());
        TextView title = (TextView) square.getListView().getChildAt(0).findViewById(SnsResources.IdRes.topic_title);
        assertEquals("新手该先练哪个英雄？", title.getText().toString());

        // Back from the login screen that a vote click opened: the vote is sent.
        server.login("13800000002", "654321");
        tab.onActivityResult(104, FragmentActivity.RESULT_OK, new Intent().putExtra("topicid", "201"));
        AppTestServer.waitFor(() -> "1".equals(square.getList().getItem(0).getIs_up()));
        assertEquals("4", square.getList().getItem(0).getGood_count());
        tab.onActivityResult(107, FragmentActivity.RESULT_OK, new Intent().putExtra("topicid", "201"));
        AppTestServer.waitFor(() -> "1".equals(square.getList().getItem(0).getIs_down()));
        assertEquals("2", square.getList().getItem(0).getDown_count());

        square.onTopicDelClick(0);
        AppTestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestServer.waitFor(() -> square.getList().getSize() == 1);
        assertEquals("202", square.getList().getItem(0).getId());
    }
}
