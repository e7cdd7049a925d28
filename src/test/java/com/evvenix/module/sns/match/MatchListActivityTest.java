/*
 * Runs the schedule screen, MatchListActivity opened from its guide tile, against a per-test
 * AppTestServer. openSchedule stores the activity, its PinnedHeaderListView and the sectioned
 * adapter inside the header wrapper, and the helpers share these fields. rowOf maps a match id to
 * a list position that counts header views, pullDown fakes a drag at the top, and days collects
 * the section titles. The last test goes on into MatchDetailActivity and turns it to landscape and
 * back with the same controller. It checks that the activity survives and that its video keeps
 * playing.
 */
package com.evvenix.module.sns.match;

import static com.evvenix.viewtemplet.ui.GameFragmentTest.tile;
import static com.evvenix.viewtemplet.ui.activity.TempletScreensTest.cell;
import static com.evvenix.viewtemplet.ui.activity.TempletScreensTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.evvenix.AppTestServer;
import com.evvenix.anzoplayer.VideoPlayerTest;
import com.evvenix.anzoplayer.widget.VideoView;
import com.evvenix.component.download.DownloadManagerTest;
import com.evvenix.db.MatchRemindStore;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.bean.MatchScheduleListBean.MatchScheduleListItemBean.Matchbean;
import com.evvenix.support.lib.pinnedheaderlistview.PinnedHeaderListView;
import com.evvenix.support.lib.pinnedheaderlistview.SectionedBaseAdapter;
import com.evvenix.video.fragment.VideoListsTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Job 17: the schedule from the guide tab: a visible list that pages both ways, filters by competition, reminds and opens a match, whose video turns to full screen and back. */
@RunWith(RobolectricTestRunner.class)
public class MatchListActivityTest {

    private AppTestServer host;
    private MatchListActivity schedule;
    private PinnedHeaderListView list;
    /**
     * Set by openSchedule; every helper below needs openSchedule to have run earlier in the same
     * test.
     */
    private SectionedBaseAdapter adapter;

    @Before
    public void startServer() throws Exception {
        host = new AppTestServer();
    }

    @After
    public void stopServer() {
        host.stop();
    }

    /** The schedule as the guide tab's tile opens it, once its first days are listed. */
    private void openSchedule() throws Exception {
        schedule = Robolectric.buildActivity(MatchListActivity.class, tile("赛程")).setup().get();
        list = (PinnedHeaderListView) schedule.findViewById(R.id.pinned_listview);
        // The list's own adapter is a HeaderViewListAdapter wrapping the sectioned one, so
        // positions in the sectioned adapter must be offset by getHeaderViewsCount to address list
        // rows.
        adapter = (SectionedBaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        AppTestServer.waitFor(() -> adapter.getSectionCount() > 0);
    }

    /** Flat list position of the row of that match. */
    private int rowOf(String matchId) {
        // Positions with a null item are skipped, and the first row whose match id matches wins.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) != null && matchId.equals(((Matchbean) adapter.getItem(i)).getMatch_id())) {
                return list.getHeaderViewsCount() + i;
            }
        }
        // An unknown match fails the test with its id in the message instead of yielding a bad
        // position.
        throw new AssertionError("no row for match " + matchId);
    }

    /** Pulls the list down at its top, and waits for the day before. */
    private void pullDown() throws Exception {
        long t = SystemClock.uptimeMillis();
        // The touch starts near the top at y 10, moves to 60 and then to 200, and lifts there: a
        // 190-pixel drag over 60 ms, so the list sees a pull rather than a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 60, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 100, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 200, 0));
        // Three sections means the day before has been added to the two days shown at open.
        AppTestServer.waitFor(() -> adapter.getSectionCount() == 3);
    }

    /**
     * Reads only section header positions, through the views the list has bound, so the titles are
     * the ones the user sees.
     */
    private String days() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.isSectionHeader(i)) {
                sb.append(((TextView) cell(list, list.getHeaderViewsCount() + i).findViewById(R.id.title)).getText()).append(';');
            }
        }
        return sb.toString();
    }

    @Test
    public void listIsVisibleAndARowOpensTheMatch() throws Exception {
        openSchedule();
        // the filter bar keeps to one row of labels and the list has the rest of the screen
        assertTrue(list.isShown());
        // The list being taller than four label rows shows the filter bar has not taken over the
        // screen.
        assertTrue(list.getHeight() > 4 * schedule.labelView.getHeight());
        // rowOf already adds the header views, so the tap lands on match 602's own row.
        tap(list, rowOf("602"));
        Intent next = shadowOf(schedule).getNextStartedActivity();
        assertEquals(MatchDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("602", next.getStringExtra("match_id"));
    }

    @Test
    public void schedulePagesBothWaysFiltersByCompetitionAndReminds() throws Exception {
        openSchedule();
        // it opens at the current day and, its end being in view, loads the days after until none is left
        AppTestServer.waitFor(() -> list.getFooterViewsCount() == 0);
        assertEquals("12月28日 周六;1月8日 周二;", days());

        // pulling down at the top brings the day before
        pullDown();
        assertEquals("12月21日 周六;12月28日 周六;1月8日 周二;", days());

        // "提醒我" on the upcoming match 602 sets the reminder
        TextView alarm = (TextView) cell(list, rowOf("602")).findViewById(R.id.alarmIcon);
        assertEquals("提醒我", alarm.getText().toString());
        alarm.performClick();
        // The reminder is recorded in the store under the match id.
        assertTrue(MatchRemindStore.isRemind("602"));
        // The row is looked up again after the click, so the label is read from the view the list
        // now shows for 602.
        assertEquals("已设置", ((TextView) cell(list, rowOf("602")).findViewById(R.id.alarmIcon)).getText().toString());

        // competition filter "高校赛" leaves only match 603
        GridView grid = null;
        // Retries up to 500 times, 10 ms apart. Each try closes any open popup, clicks the first
        // label and reads the popup's grid, until the grid holds at least three competitions. This
        // covers the competitions arriving after the screen has opened.
        for (int i = 0; i < 500 && (grid == null || grid.getAdapter().getCount() < 3); i++) {
            Thread.sleep(10);
            schedule.labelView.dismissPopup();
            schedule.labelView.getChildAt(0).performClick();
            grid = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                    .getContentView().findViewById(com.evvenix.support.component.ResourceIds.id.popup_gridview);
        }
        // Position 2 is the third competition, 高校赛.
        tap(grid, 2);
        // The filtered schedule is a single day holding a single match.
        AppTestServer.waitFor(() -> adapter.getSectionCount() == 1);
        assertEquals(1, adapter.getCountForSection(0));
        assertEquals("603", ((Matchbean) adapter.getItem(0, 0)).getMatch_id());
    }

    @Test
    public void fullScreenButtonTurnsTheMatchScreenAndItsVideoPlaysOn() throws Exception {
        // Wifi is set before anything opens, so the match screen plays without the mobile-data
        // question.
        DownloadManagerTest.network(ConnectivityManager.TYPE_WIFI);
        openSchedule();
        // pullDown adds the earlier day before match 601 is looked up.
        pullDown();
        tap(list, rowOf("601"));
        ActivityController<MatchDetailActivity> screen = Robolectric.buildActivity(MatchDetailActivity.class,
                shadowOf(schedule).getNextStartedActivity()).setup();
        MatchDetailActivity match = screen.get();
        // Waiting on checkVideoView lets a source reach the video view before its surface is
        // shown.
        AppTestServer.waitFor(match::checkVideoView);
        VideoView video = VideoPlayerTest.showSurface(match);
        VideoPlayerTest.awaitPlaying(video);
        // Receives the video's window position after the turn; index 1 is its top edge.
        int[] at = new int[2];

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the controller shows as play starts
        match.findViewById(R.id.mediacontroller_all_screen).performClick();
        // turn changes orientation through the same controller with the given qualifier.
        // assertSame then proves the activity handled the change itself instead of being
        // recreated.
        VideoListsTest.turn(screen, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, "+land");
        assertSame(match, screen.get());
        assertTrue(video.isPlaying());
        // Full screen is checked through the window flag, and the video must fill the decor view
        // from its top.
        assertTrue((match.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        video.getLocationInWindow(at);
        assertEquals(0, at[1]);
        assertEquals(match.getWindow().getDecorView().getWidth(), video.getWidth());
        assertEquals(match.getWindow().getDecorView().getHeight(), video.getHeight());
        assertFalse(match.findViewById(R.id.title).isShown());
        assertFalse(match.findViewById(R.id.videoSrc).getGlobalVisibleRect(new Rect())); // the source buttons are out of sight
        assertFalse(match.getSupportActionBar().isShowing());

        match.findViewById(R.id.video_frame_layout).performClick(); // the controller, with its back button
        match.findViewById(R.id.back_btn).performClick();
        VideoListsTest.turn(screen, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, "+port");
        assertSame(match, screen.get());
        assertTrue(video.isPlaying());
        assertTrue(match.findViewById(R.id.title).getGlobalVisibleRect(new Rect())); // the header in sight above the video
        assertTrue(video.isShown());
        assertEquals(200, video.getHeight()); // 200 dp at the host's density 1
        assertTrue(match.getSupportActionBar().isShowing());
    }
}
