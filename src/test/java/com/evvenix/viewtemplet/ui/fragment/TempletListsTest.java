/*
 * Opens templet screens that load their lists from an AppTestServer, started before and stopped
 * after each test. It walks from one screen to the next by opening each Intent that a tap
 * produced. Helpers wait on adapter counts: loadedList waits for rows beyond the headers and
 * footers of a PullToRefreshListView, rows subtracts those, and assertOnScreen checks the column
 * count and that every cell fits one column. Screens reached through GameFragmentTest.tile also
 * depend on the guide tab's grid and the switches host serves.
 */
package com.evvenix.viewtemplet.ui.fragment;

import static com.evvenix.viewtemplet.ui.GameFragmentTest.tile;
import static com.evvenix.viewtemplet.ui.activity.TempletScreensTest.await;
import static com.evvenix.viewtemplet.ui.activity.TempletScreensTest.cell;
import static com.evvenix.viewtemplet.ui.activity.TempletScreensTest.tap;
import static com.evvenix.viewtemplet.ui.activity.TempletScreensTest.templet;
import static com.evvenix.viewtemplet.ui.activity.TempletScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.AppTestServer;
import com.evvenix.module.sns.topic.activity.TopicDetailActivity;
import com.evvenix.res.R;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshGridView;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;
import com.evvenix.viewtemplet.ui.MImagePagerActivity;
import com.evvenix.viewtemplet.ui.activity.AGameRingList;
import com.evvenix.viewtemplet.ui.activity.AGameWallPaper;
import com.evvenix.viewtemplet.ui.activity.AGridViewFour;
import com.evvenix.viewtemplet.ui.activity.AListViewOne;
import com.evvenix.viewtemplet.ui.activity.AListViewThree;
import com.evvenix.viewtemplet.ui.activity.AListViewThreeWithSearch;
import com.evvenix.viewtemplet.ui.activity.AListViewTwo;
import com.evvenix.viewtemplet.ui.activity.G1_GridView;
import com.evvenix.viewtemplet.ui.activity.G2_GridView;
import com.evvenix.viewtemplet.ui.activity.G4_GridView;
import com.evvenix.viewtemplet.ui.activity.G6_GridView;
import com.evvenix.viewtemplet.ui.activity.Search_CommonSearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.List;

/** Templet screens fed by the server: subjects, albums, search, topic grids, ringtones, wallpapers. */
@RunWith(RobolectricTestRunner.class)
public class TempletListsTest {

    private AppTestServer host;

    @Before
    public void startServer() throws Exception {
        host = new AppTestServer();
    }

    @After
    public void stopServer() {
        host.stop();
    }

    private static FragmentActivity open(Class<? extends FragmentActivity> screen, Intent intent) {
        // setup() drives the screen to resumed and visible, so the first load has been started
        // when this returns.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The pull-to-refresh list of the screen, once its rows are loaded. */
    private static ListView loadedList(FragmentActivity screen) throws Exception {
        // The pull-to-refresh wrapper holds the real ListView, whose adapter and header views are
        // read here.
        final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // The adapter is null before the first load. A count above headers plus footers means at
        // least one data row: with 1 header, 1 footer and a count of 3 there is one row.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        return list;
    }

    /** Each cell of the grid is laid inside one of its columns on screen. */
    private static void assertOnScreen(GridView grid, int columns) {
        assertEquals(columns, grid.getNumColumns());
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = cell(grid, i);
            // The width bound uses integer division, so a 1080 px grid with 3 columns allows cells
            // of at most 360 px. Each cell is reached through cell, so it is laid out.
            assertTrue(cell.getLeft() >= 0 && cell.getWidth() > 0 && cell.getWidth() <= grid.getWidth() / columns
                    && cell.getRight() <= grid.getWidth());
        }
    }

    private static int rows(ListView list) {
        // Counts only data rows, so a count of 4 with 1 header and 1 footer gives 2.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void subjectListOpensAlbumWhoseRowsOpenTheirTopicAndWhoseSearchStaysInTheAlbum() throws Exception {
        // Templet 13 with the alias subject_video lists two subjects from the server.
        FragmentActivity subjects = open(AListViewOne.class, templet(AListViewOne.class, "13", "subject_video"));
        ListView list = loadedList(subjects);
        assertEquals(2, rows(list));
        // Adapter positions count headers first, so the first data row sits at the header count.
        tap(list, list.getHeaderViewsCount());
        Intent albumIntent = shadowOf(subjects).getNextStartedActivity();
        assertEquals(AListViewThreeWithSearch.class.getName(), albumIntent.getComponent().getClassName());
        assertEquals("72", albumIntent.getStringExtra("VIEWTEMPLET_PARAM_ID"));

        // The album is opened from the exact Intent the tap produced, extras included.
        FragmentActivity album = open(AListViewThreeWithSearch.class, albumIntent);
        list = loadedList(album);
        assertEquals(1, rows(list));
        // Calls the row view's own click listener rather than the list's item listener; that
        // listener starts the topic.
        cell(list, list.getHeaderViewsCount()).performClick();
        Intent topic = shadowOf(album).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("901", topic.getStringExtra("topic_id"));

        View search = album.findViewById(R.id.video_search_rl);
        // The search bar is shown on this album screen.
        assertEquals(View.VISIBLE, search.getVisibility());
        search.performClick();
        Intent searchIntent = shadowOf(album).getNextStartedActivity();
        assertEquals(Search_CommonSearchActivity.class.getName(), searchIntent.getComponent().getClassName());

        // "教学" is only in a topic of subject 73, so a search inside subject 72 finds nothing
        FragmentActivity searching = open(Search_CommonSearchActivity.class, searchIntent);
        ((EditText) searching.findViewById(R.id.search_edittext)).setText("教学");
        searching.findViewById(R.id.search).performClick();
        final ListView results = ((PullToRefreshListView) searching.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // Only the adapter is awaited, not rows, because an empty result is expected.
        await(() -> results.getAdapter() != null);
        assertEquals(0, rows(results));
        // An empty result shows the search_empty text in the list's empty view.
        assertEquals(searching.getString(R.string.search_empty), ((TextView) results.getEmptyView().findViewById(R.id.empty_text)).getText().toString());
    }

    @Test
    public void subjectGridOpensAlbumWithItsHeader() throws Exception {
        // The Intent that the guide tile starts is opened as G1_GridView, which ties this test to
        // the tile's target.
        FragmentActivity subjects = open(G1_GridView.class, tile("专辑"));
        final GridView grid = (GridView) subjects.findViewById(R.id.gridview);
        // The adapter is set only once the server's answer arrives.
        await(() -> grid.getAdapter() != null);
        assertEquals(2, grid.getAdapter().getCount());
        assertOnScreen(grid, 3);
        tap(grid, 1);
        Intent albumIntent = shadowOf(subjects).getNextStartedActivity();
        assertEquals(AListViewThree.class.getName(), albumIntent.getComponent().getClassName());

        final FragmentActivity album = open(AListViewThree.class, albumIntent);
        ListView list = loadedList(album);
        // The album title is filled separately from the rows, so it gets its own wait.
        await(() -> "英雄教学".equals(((TextView) album.findViewById(R.id.title)).getText().toString()));
        assertEquals("英雄教学", ((TextView) album.findViewById(R.id.title)).getText().toString());
        // Row titles come from the server's topics of subject 73.
        assertEquals("辅助英雄入门教学", text(list, list.getHeaderViewsCount(), R.id.title));
        cell(list, list.getHeaderViewsCount()).performClick();
        assertEquals("902", shadowOf(album).getNextStartedActivity().getStringExtra("topic_id"));
    }

    @Test
    public void subjectsUnderASubjectOpenTheirAlbum() throws Exception {
        // The guide tile's Intent opens the subject grid as G2_GridView.
        FragmentActivity subjects = open(G2_GridView.class, tile("视频分类"));
        final GridView grid = (GridView) subjects.findViewById(R.id.gridview);
        await(() -> grid.getAdapter() != null);
        assertEquals(2, grid.getAdapter().getCount());
        assertOnScreen(grid, 3);
        // Position 1 is the subject whose id 73 is passed on to the album.
        assertEquals("英雄教学", text(grid, 1, R.id.title));
        tap(grid, 1);
        Intent album = shadowOf(subjects).getNextStartedActivity();
        assertEquals(AListViewThree.class.getName(), album.getComponent().getClassName());
        assertEquals("73", album.getStringExtra("VIEWTEMPLET_PARAM_ID"));
    }

    @Test
    public void subjectNamesOpenTheTopicGridWhoseCellsOpenTheTopic() throws Exception {
        // This screen uses a plain ListView with no headers, so data starts at position 0.
        FragmentActivity names = open(AListViewTwo.class, tile("专题列表"));
        ListView list = (ListView) names.findViewById(R.id.listview);
        assertEquals("赛事集锦", text(list, 0, R.id.name));
        assertEquals("英雄教学", text(list, 1, R.id.name));
        tap(list, 0);
        Intent gridIntent = shadowOf(names).getNextStartedActivity();
        assertEquals(G4_GridView.class.getName(), gridIntent.getComponent().getClassName());
        assertEquals("72", gridIntent.getStringExtra("VIEWTEMPLET_PARAM_ID"));

        FragmentActivity topics = open(G4_GridView.class, gridIntent);
        // The inner grid of the pull-to-refresh wrapper holds the adapter.
        final GridView grid = ((PullToRefreshGridView) topics.findViewById(R.id.gridview)).getRefreshableView();
        // The count is awaited above zero as well, in case an empty adapter is set before the
        // answer arrives.
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("职业联赛第一周集锦", text(grid, 0, R.id.title));
        tap(grid, 0);
        Intent topic = shadowOf(topics).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("901", topic.getStringExtra("topic_id"));
    }

    @Test
    public void albumByAliasListsItsTopics() throws Exception {
        // Templet 8 finds its album by the alias match_video rather than by a numeric id.
        FragmentActivity album = open(AListViewThree.class, templet(AListViewThree.class, "8", "match_video"));
        ListView list = loadedList(album);
        assertEquals(1, rows(list));
        assertEquals("职业联赛第一周集锦", text(list, list.getHeaderViewsCount(), R.id.title));
        cell(list, list.getHeaderViewsCount()).performClick();
        assertEquals("901", shadowOf(album).getNextStartedActivity().getStringExtra("topic_id"));
    }

    @Test
    public void topicGridShowsTheSubjectsTopics() throws Exception {
        FragmentActivity subjects = open(AGridViewFour.class, tile("话题"));
        // Cell 1 is subject 73, and the G6 topic grid is opened from the Intent its tap started.
        tap((GridView) subjects.findViewById(R.id.gridview), 1);
        FragmentActivity topics = open(G6_GridView.class, shadowOf(subjects).getNextStartedActivity());
        final GridView grid = ((PullToRefreshGridView) topics.findViewById(R.id.gridview)).getRefreshableView();
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        assertEquals(1, grid.getAdapter().getCount());
        assertOnScreen(grid, 3);
        assertEquals("辅助英雄入门教学", text(grid, 0, R.id.title));
        tap(grid, 0);
        assertEquals("902", shadowOf(topics).getNextStartedActivity().getStringExtra("topic_id"));
    }

    @Test
    public void heroRingtonePlaysOnTapAndOffersToBeSetOnceFetched() throws Exception {
        // Set before the screen opens, so every storage check the screen makes during setup and
        // playback sees it mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device has its storage
        FragmentActivity rings = open(AGameRingList.class, templet(AGameRingList.class, "9", "1"));
        final ListView list = loadedList(rings);
        // The first data row is at the header count, and every later lookup reuses it.
        final int first = list.getHeaderViewsCount();
        assertEquals(2, rows(list));
        assertEquals("赤焰·出击", text(list, first, R.id.ring_name_text));
        cell(list, first).findViewById(R.id.play_btn).performClick();
        // The loading view shows as soon as the button is clicked, before any clip has arrived.
        assertEquals(View.VISIBLE, cell(list, first).findViewById(R.id.loading).getVisibility());

        // once the served clip is fetched the row offers ringtone, notification and alarm
        await(() -> cell(list, first).findViewById(R.id.set_ring_btn).getVisibility() == View.VISIBLE);
        // The row is looked up again through cell each time rather than held, since the list may
        // rebind its views after the wait.
        cell(list, first).findViewById(R.id.set_ring_btn).performClick();
        assertEquals(View.VISIBLE, cell(list, first).findViewById(R.id.ring_operate_layout).getVisibility());
        // This sets the clip as the incoming-call ringtone. The test checks the toast and that a
        // default ringtone URI is now set.
        cell(list, first).findViewById(R.id.ringstone_layout).performClick();
        assertEquals("设置来电铃声成功！", ShadowToast.getTextOfLatestToast());
        assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(rings, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void wallpaperTapOpensThePager() throws Exception {
        FragmentActivity walls = open(AGameWallPaper.class, templet(AGameWallPaper.class, "10", null));
        final GridView grid = (GridView) walls.findViewById(R.id.wall_pager);
        await(() -> grid.getAdapter() != null);
        // Templet 10 loads three wallpapers from the server.
        assertEquals(3, grid.getAdapter().getCount());
        tap(grid, 1);
        Intent pager = shadowOf(walls).getNextStartedActivity();
        assertEquals(MImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        // The index is the tapped position; -1 shows up only if the extra is missing.
        assertEquals(1, pager.getIntExtra("index", -1));
        // The whole grid list is passed as a serializable extra, so the pager can page through all
        // three.
        assertEquals(3, ((List<?>) pager.getSerializableExtra("gridItems")).size());
        assertEquals("603", pager.getStringExtra("mLastId"));

        // Opens the pager with the same Intent, which then shows all three images starting at the
        // tapped index.
        ViewPager pages = (ViewPager) open(MImagePagerActivity.class, pager).findViewById(R.id.img_pager);
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
    }
}
