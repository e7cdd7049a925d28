package com.evvenix.video.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.evvenix.AppTestServer;
import com.evvenix.viewtemplet.ui.GameFragmentTest;
import com.evvenix.viewtemplet.ui.activity.TempletScreensTest;
import com.evvenix.module.sns.topic.activity.TopicDetailActivity;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshGridView;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;
import com.evvenix.video.R;
import com.evvenix.video.activity.VideoDetailActivity;
import com.evvenix.video.activity.VideoHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The video home from the guide tab: tag pages, a collection's videos, a search; videos open their article. */
@RunWith(RobolectricTestRunner.class)
public class VideoListsTest {

    private static final int SNS_TITLE = com.evvenix.module.sns.R.id.topic_titile;
    private AppTestServer server;

    @Before
    public void setUp() throws Exception {
        server = new AppTestServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The guide tab's video tile, tapped as a user does. */
    private static VideoHomeActivity openHome() throws Exception {
        Intent home = GameFragmentTest.tile("视频中心");
        assertEquals(VideoHomeActivity.class.getName(), home.getComponent().getClassName());
        return Robolectric.buildActivity(VideoHomeActivity.class, home).setup().get();
    }

    /** Taps the row at a list position, once its item is loaded. */
    private static void tap(AbsListView list, int position) throws Exception {
        AppTestServer.waitFor(() -> list.getCount() > position && list.getItemAtPosition(position) != null);
        TempletScreensTest.tap(list, position);
    }

    private static String text(AbsListView list, int position, int id) throws Exception {
        AppTestServer.waitFor(() -> list.getCount() > position && list.getItemAtPosition(position) != null);
        return TempletScreensTest.text(list, position, id);
    }

    /** The list of a tag's page, after tapping the tag. */
    private static View page(VideoHomeActivity home, int tab, int list) throws Exception {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.indicator)).getChildAt(0);
        AppTestServer.waitFor(() -> tabs.getChildCount() > tab);
        tabs.getChildAt(tab).performClick();
        ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
        shadowOf(Looper.getMainLooper()).idle();
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(list);
    }

    @Test
    public void guideTileOpensHomeWhoseTagPagesListVideos() throws Exception {
        VideoHomeActivity home = openHome();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.indicator)).getChildAt(0);
        AppTestServer.waitFor(() -> tabs.getChildCount() == 3);
        assertEquals("英雄教学", ((TextView) tabs.getChildAt(2)).getText().toString());

        AbsListView videos = ((PullToRefreshGridView) page(home, 2, R.id.video_refresh_grid)).getRefreshableView();
        assertEquals("辅助英雄入门教学", text(videos, 0, R.id.video_item_name_tv));
    }

    @Test
    public void collectionOpensItsVideosAndAVideoItsArticle() throws Exception {
        VideoHomeActivity home = openHome();
        AbsListView collections = ((PullToRefreshGridView) page(home, 0, R.id.video_refresh_grid)).getRefreshableView();
        assertEquals("英雄教学", text(collections, 1, R.id.collection_video_name));
        tap(collections, 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), next.getComponent().getClassName());

        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, next).setup().get();
        assertEquals("赛事集锦", detail.getSupportActionBar().getTitle().toString());
        AbsListView list = ((VideoListFragment) detail.getSupportFragmentManager().findFragmentById(R.id.video_detail_container)).getListView();
        assertEquals("职业联赛第一周集锦", text(list, 1, R.id.title));
        tap(list, 1);
        next = shadowOf(detail).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("901", next.getStringExtra("topic_id"));
    }

    @Test
    public void hotSearchListsMatchingVideosAndATapOpensTheArticle() throws Exception {
        VideoHomeActivity home = openHome();
        AbsListView hot = (AbsListView) home.findViewById(R.id.video_hot_search);
        tap(hot, 1);
        assertEquals("教学", ((TextView) hot.getChildAt(1)).getText().toString());
        AppTestServer.waitFor(() -> home.findViewById(R.id.video_search_result_list) != null);
        AbsListView list = ((PullToRefreshListView) home.findViewById(R.id.video_search_result_list)).getRefreshableView();
        assertEquals("辅助英雄入门教学", text(list, 1, R.id.title));
        tap(list, 1);

        Intent article = shadowOf(home).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), article.getComponent().getClassName());
        TopicDetailActivity topic = Robolectric.buildActivity(TopicDetailActivity.class, article).setup().get();
        AppTestServer.waitFor(() -> topic.findViewById(SNS_TITLE) != null);
        assertEquals("辅助英雄入门教学", ((TextView) topic.findViewById(SNS_TITLE)).getText().toString());
    }
}
