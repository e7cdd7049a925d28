package com.evvenix.module.sns.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.evvenix.app.ApiNames;
import com.evvenix.db.MatchRemindStore;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.bean.MatchScheduleListBean.MatchScheduleListItemBean.Matchbean;
import com.evvenix.stubserver.GameServer;
import com.evvenix.support.lib.pinnedheaderlistview.PinnedHeaderListView;
import com.evvenix.support.lib.pinnedheaderlistview.SectionedBaseAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;

/** Job 17: the schedule loads, filters by competition, sets a reminder from a row and opens a match. */
@RunWith(RobolectricTestRunner.class)
public class MatchListActivityTest {

    private GameServer server;

    @Before
    public void startServer() throws Exception {
        server = new GameServer(0, Paths.get("stubs/data"));
        server.start();
        ApiNames.baseUrl = "http://127.0.0.1:" + server.getPort() + "/api";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void pump() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(10);
    }

    @Test
    public void scheduleFiltersRemindsAndOpensMatch() throws Exception {
        MatchListActivity activity = Robolectric.buildActivity(MatchListActivity.class).setup().get();
        PinnedHeaderListView list = (PinnedHeaderListView) activity.findViewById(R.id.pinned_listview);
        SectionedBaseAdapter adapter = (SectionedBaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < 1000 && adapter.getSectionCount() == 0; i++) {
            pump();
        }
        assertEquals(2, adapter.getSectionCount());
        assertEquals(5, adapter.getCount());

        // "提醒我" on the upcoming match 602 (second day, first row) sets the reminder
        View row = adapter.getView(3, null, list);
        TextView alarm = (TextView) row.findViewById(R.id.alarmIcon);
        assertEquals("提醒我", alarm.getText().toString());
        alarm.performClick();
        assertTrue(MatchRemindStore.isRemind("602"));
        assertEquals("已设置", ((TextView) adapter.getView(3, null, list).findViewById(R.id.alarmIcon)).getText().toString());

        // tapping that row opens its detail; the list header row comes first
        list.performItemClick(null, 1 + 3, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MatchDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("602", next.getStringExtra("match_id"));

        // competition filter "高校赛" leaves only match 603
        GridView grid = null;
        for (int i = 0; i < 500 && (grid == null || grid.getAdapter().getCount() < 3); i++) {
            pump();
            activity.labelView.dismissPopup();
            activity.labelView.getChildAt(0).performClick();
            grid = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                    .getContentView().findViewById(com.evvenix.support.component.ResourceIds.id.popup_gridview);
        }
        grid.performItemClick(null, 2, 2);
        for (int i = 0; i < 1000 && adapter.getSectionCount() != 1; i++) {
            pump();
        }
        assertEquals(1, adapter.getCountForSection(0));
        assertEquals("603", ((Matchbean) adapter.getItem(0, 0)).getMatch_id());
    }
}
