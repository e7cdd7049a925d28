package com.evvenix.viewtemplet.ui.fragment;

import static com.evvenix.viewtemplet.ui.activity.TempletScreensTest.await;
import static com.evvenix.viewtemplet.ui.activity.TempletScreensTest.templet;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.app.ApiNames;
import com.evvenix.res.R;
import com.evvenix.stubserver.GameServer;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshGridView;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;
import com.evvenix.viewtemplet.bean.AListViewThreeBean;
import com.evvenix.viewtemplet.bean.RingListBean;
import com.evvenix.viewtemplet.ui.MImagePagerActivity;
import com.evvenix.viewtemplet.ui.activity.AGameRingList;
import com.evvenix.viewtemplet.ui.activity.AGameWallPaper;
import com.evvenix.viewtemplet.ui.activity.AListViewOne;
import com.evvenix.viewtemplet.ui.activity.AListViewThree;
import com.evvenix.viewtemplet.ui.activity.AListViewThreeWithSearch;
import com.evvenix.viewtemplet.ui.activity.G1_GridView;
import com.evvenix.viewtemplet.ui.activity.G6_GridView;
import com.evvenix.viewtemplet.ui.activity.Search_CommonSearchActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.util.List;

/** Templet screens fed by the server: subjects, albums, search, topic grid, ringtones, wallpapers. */
@RunWith(RobolectricTestRunner.class)
public class TempletListsTest {

    private GameServer server;

    @Before
    public void startServer() throws Exception {
        server = new GameServer(0, Paths.get("stubs/data"));
        server.start();
        ApiNames.baseUrl = "http://127.0.0.1:" + server.getPort() + "/api";
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
    }

    @After
    public void stopServer() {
        server.stop();
        ImageLoader.getInstance().destroy();
    }

    private static FragmentActivity open(Class<? extends FragmentActivity> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Rows of the pull-to-refresh list of the screen, once loaded. */
    private static ListView loadedList(FragmentActivity screen) throws Exception {
        final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        return list;
    }

    @Test
    public void subjectListOpensAlbumWhoseSearchFindsTopics() throws Exception {
        FragmentActivity subjects = open(AListViewOne.class, templet(AListViewOne.class, "13", "subject_video"));
        ListView list = loadedList(subjects);
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent albumIntent = shadowOf(subjects).getNextStartedActivity();
        assertEquals(AListViewThreeWithSearch.class.getName(), albumIntent.getComponent().getClassName());
        assertEquals("72", albumIntent.getStringExtra("VIEWTEMPLET_PARAM_ID"));

        FragmentActivity album = open(AListViewThreeWithSearch.class, albumIntent);
        list = loadedList(album);
        AListViewThreeBean.AListViewThreeItemBean topic = (AListViewThreeBean.AListViewThreeItemBean) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals("901", topic.getId());
        View search = album.findViewById(R.id.video_search_rl);
        assertEquals(View.VISIBLE, search.getVisibility());
        search.performClick();
        Intent searchIntent = shadowOf(album).getNextStartedActivity();
        assertEquals(Search_CommonSearchActivity.class.getName(), searchIntent.getComponent().getClassName());

        FragmentActivity searching = open(Search_CommonSearchActivity.class, searchIntent);
        ((EditText) searching.findViewById(R.id.search_edittext)).setText("教学");
        searching.findViewById(R.id.search).performClick();
        list = loadedList(searching);
        topic = (AListViewThreeBean.AListViewThreeItemBean) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals("辅助英雄入门教学", topic.getTitle());
    }

    @Test
    public void subjectGridOpensAlbumWithItsHeader() throws Exception {
        FragmentActivity subjects = open(G1_GridView.class, templet(G1_GridView.class, "15", "subject_video"));
        final GridView grid = (GridView) subjects.findViewById(R.id.gridview);
        await(() -> grid.getAdapter() != null);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 1);
        Intent albumIntent = shadowOf(subjects).getNextStartedActivity();
        assertEquals(AListViewThree.class.getName(), albumIntent.getComponent().getClassName());

        final FragmentActivity album = open(AListViewThree.class, albumIntent);
        ListView list = loadedList(album);
        await(() -> "英雄教学".equals(((TextView) album.findViewById(R.id.title)).getText().toString()));
        assertEquals("英雄教学", ((TextView) album.findViewById(R.id.title)).getText().toString());
        assertEquals("902", ((AListViewThreeBean.AListViewThreeItemBean) list.getAdapter().getItem(list.getHeaderViewsCount())).getId());
    }

    @Test
    public void albumByAliasListsItsTopics() throws Exception {
        ListView list = loadedList(open(AListViewThree.class, templet(AListViewThree.class, "8", "match_video")));
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertEquals("901", ((AListViewThreeBean.AListViewThreeItemBean) list.getAdapter().getItem(list.getHeaderViewsCount())).getId());
    }

    @Test
    public void topicGridShowsTheSubjectsTopics() throws Exception {
        FragmentActivity topics = open(G6_GridView.class, templet(G6_GridView.class, "11", "73"));
        final GridView grid = ((PullToRefreshGridView) topics.findViewById(R.id.gridview)).getRefreshableView();
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        assertEquals(1, grid.getAdapter().getCount());
        TextView title = (TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.title);
        assertEquals("辅助英雄入门教学", title.getText().toString());
    }

    @Test
    public void heroRingtonesPlayOnTap() throws Exception {
        FragmentActivity rings = open(AGameRingList.class, templet(AGameRingList.class, "9", "1"));
        ListView list = loadedList(rings);
        ListAdapter adapter = list.getAdapter();
        int first = list.getHeaderViewsCount();
        assertEquals(2, adapter.getCount() - first - list.getFooterViewsCount());
        View row = adapter.getView(first, null, list);
        assertEquals("赤焰·出击", ((TextView) row.findViewById(R.id.ring_name_text)).getText().toString());
        row.findViewById(R.id.play_btn).performClick();
        assertEquals("1", ((RingListBean.RingMasterModel) adapter.getItem(first)).isPlayState);
    }

    @Test
    public void wallpaperTapOpensThePager() throws Exception {
        FragmentActivity walls = open(AGameWallPaper.class, templet(AGameWallPaper.class, "10", null));
        final GridView grid = (GridView) walls.findViewById(R.id.wall_pager);
        await(() -> grid.getAdapter() != null);
        assertEquals(3, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 1);
        Intent pager = shadowOf(walls).getNextStartedActivity();
        assertEquals(MImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals(1, pager.getIntExtra("index", -1));
        assertEquals(3, ((List<?>) pager.getSerializableExtra("gridItems")).size());
        assertEquals("603", pager.getStringExtra("mLastId"));

        ViewPager pages = (ViewPager) open(MImagePagerActivity.class, pager).findViewById(R.id.img_pager);
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
    }
}
