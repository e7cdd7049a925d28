/*
 * Walks the video screens as a user would, starting from the guide tab's video tile, with the
 * local test server supplying the data. Helpers wait for a list item to load before reading or
 * tapping it through TempletScreensTest. page() clicks a tag tab and returns a view from that
 * pager page's fragment. Tests cover tag pages, a collection's video list, search, a refresh that
 * fails after the server stops, and an article whose page starts an inline video on Wi-Fi. The
 * public turn() simulates the rotation the player asks for and draws the window each frame for a
 * second of looper time.
 */
package com.evvenix.video.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evvenix.AppTestServer;
import com.evvenix.anzoplayer.VideoPlayerTest;
import com.evvenix.anzoplayer.widget.VideoView;
import com.evvenix.viewtemplet.ui.GameFragmentTest;
import com.evvenix.viewtemplet.ui.activity.TempletScreensTest;
import com.evvenix.module.sns.topic.activity.TopicDetailActivity;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshGridView;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;
import com.evvenix.ui.JSCallHelper;
import com.evvenix.video.R;
import com.evvenix.video.activity.VideoDetailActivity;
import com.evvenix.video.activity.VideoHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

/** The video home from the guide tab: tag pages, a collection's videos, a search; videos open their article. */
@RunWith(RobolectricTestRunner.class)
public class VideoListsTest {

    /**
     * The sns module's R holds this title id, while this file imports the video module's R.
     */
    private static final int SNS_TITLE = com.evvenix.module.sns.R.id.topic_titile;
    /**
     * Created before and stopped after each test. aRefreshThatFailsStopsTheSpinner stops it early
     * so that a later request fails.
     */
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
        // tile gives the intent the guide tab starts for the tile with this label. The class check
        // ensures the built screen is the one a user would reach.
        Intent home = GameFragmentTest.tile("视频中心");
        assertEquals(VideoHomeActivity.class.getName(), home.getComponent().getClassName());
        return Robolectric.buildActivity(VideoHomeActivity.class, home).setup().get();
    }

    /** Taps the row at a list position, once its item is loaded. */
    private static void tap(AbsListView list, int position) throws Exception {
        // The wait needs both a count past position and a non-null item there, so a tap never
        // lands on an unloaded or missing row.
        AppTestServer.waitFor(() -> list.getCount() > position && list.getItemAtPosition(position) != null);
        TempletScreensTest.tap(list, position);
    }

    /**
     * Uses the same wait as tap, then reads the TextView with this id in that row.
     */
    private static String text(AbsListView list, int position, int id) throws Exception {
        AppTestServer.waitFor(() -> list.getCount() > position && list.getItemAtPosition(position) != null);
        return TempletScreensTest.text(list, position, id);
    }

    /** The list of a tag's page, after tapping the tag. */
    private static View page(VideoHomeActivity home, int tab, int list) throws Exception {
        // The indicator's first child holds one view per tag, so tab is that tag's index.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.indicator)).getChildAt(0);
        AppTestServer.waitFor(() -> tabs.getChildCount() > tab);
        // Waiting for the tab views first keeps getChildAt from returning null on a slow label
        // load.
        tabs.getChildAt(tab).performClick();
        ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
        // Idling lets the pager switch and create the page fragment's view before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment's view must exist after the idle, because a null getView would throw here.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(list);
    }

    @Test
    public void guideTileOpensHomeWhoseTagPagesListVideos() throws Exception {
        VideoHomeActivity home = openHome();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.indicator)).getChildAt(0);
        // Three tags are expected, and tag 2's label is checked next.
        AppTestServer.waitFor(() -> tabs.getChildCount() == 3);
        assertEquals("英雄教学", ((TextView) tabs.getChildAt(2)).getText().toString());

        // getRefreshableView returns the inner grid, which is the AbsListView the helpers read.
        AbsListView videos = ((PullToRefreshGridView) page(home, 2, R.id.video_refresh_grid)).getRefreshableView();
        assertEquals("辅助英雄入门教学", text(videos, 0, R.id.video_item_name_tv));
    }

    @Test
    public void collectionOpensItsVideosAndAVideoItsArticle() throws Exception {
        VideoHomeActivity home = openHome();
        AbsListView collections = ((PullToRefreshGridView) page(home, 0, R.id.video_refresh_grid)).getRefreshableView();
        assertEquals("英雄教学", text(collections, 1, R.id.collection_video_name));
        // Collection 1's name is checked above, but collection 0 is tapped, and it must open
        // VideoDetailActivity.
        tap(collections, 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), next.getComponent().getClassName());

        // The recorded intent is replayed by building the next activity from it, as the system
        // would.
        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, next).setup().get();
        assertEquals("赛事集锦", detail.getSupportActionBar().getTitle().toString());
        AbsListView list = ((VideoListFragment) detail.getSupportFragmentManager().findFragmentById(R.id.video_detail_container)).getListView();
        assertEquals("职业联赛第一周集锦", text(list, 1, R.id.title));
        tap(list, 1);
        next = shadowOf(detail).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), next.getComponent().getClassName());
        // The article must open with the tapped video's topic id, 901 here.
        assertEquals("901", next.getStringExtra("topic_id"));
    }

    @Test
    public void aRefreshThatFailsStopsTheSpinner() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class)
                .putExtra("VIEWTEMPLET_PARAM_ID", "72").putExtra("VIEWTEMPLET_PARAM_TITLE", "赛事集锦");
        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        // Reading row 1's title first makes the initial load finish, so stopping the server
        // affects only the refresh.
        text(((VideoListFragment) detail.getSupportFragmentManager().findFragmentById(R.id.video_detail_container)).getListView(), 1, R.id.title);
        server.stop();
        PullToRefreshListView pull = (PullToRefreshListView) detail.findViewById(R.id.pull_refresh_list);
        // setRefreshing(true) starts a refresh that shows the header spinner. With the server down
        // the request fails, and the spinner must go back to GONE.
        pull.setRefreshing(true);
        View spinner = pull.getLoadingLayoutProxy().getChildAt(0);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        AppTestServer.waitFor(() -> spinner.getVisibility() == View.GONE);
        assertEquals(View.GONE, spinner.getVisibility());
    }

    @Test
    public void hotSearchListsMatchingVideosAndATapOpensTheArticle() throws Exception {
        VideoHomeActivity home = openHome();
        AbsListView hot = (AbsListView) home.findViewById(R.id.video_hot_search);
        // Tapping hot-search row 1 starts a search for its word. Its text is checked after the
        // tap, once the row is known to exist.
        tap(hot, 1);
        assertEquals("教学", ((TextView) hot.getChildAt(1)).getText().toString());
        // The result list exists only after a search has run, so its presence is waited for.
        AppTestServer.waitFor(() -> home.findViewById(R.id.video_search_result_list) != null);
        AbsListView list = ((PullToRefreshListView) home.findViewById(R.id.video_search_result_list)).getRefreshableView();
        assertEquals("辅助英雄入门教学", text(list, 1, R.id.title));
        tap(list, 1);

        Intent article = shadowOf(home).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), article.getComponent().getClassName());
        TopicDetailActivity topic = Robolectric.buildActivity(TopicDetailActivity.class, article).setup().get();
        // The article's title view appears only after the article loads.
        AppTestServer.waitFor(() -> topic.findViewById(SNS_TITLE) != null);
        assertEquals("辅助英雄入门教学", ((TextView) topic.findViewById(SNS_TITLE)).getText().toString());
    }

    /** The system turns the screen as the player asked, keeping the activity that handles the turn. */
    public static void turn(ActivityController<?> screen, int asked, String qualifier) {
        // Idles first, so the orientation request made by the click is applied before it is
        // compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asked, screen.get().getRequestedOrientation());
        // setQualifiers changes the simulated configuration, and configurationChange delivers it
        // to the activity. The callers' assertSame shows the activity handles the change itself
        // rather than being recreated.
        RuntimeEnvironment.setQualifiers(qualifier);
        screen.configurationChange();
        shadowOf(Looper.getMainLooper()).idle();
        View window = screen.get().getWindow().getDecorView();
        // The bitmap takes the decor view's size after the change, so each draw covers the whole
        // window.
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 60; frame++) { // a second of the clock, the screen drawn each frame, as a device's is
            // Each 17 ms step is about one 60 Hz frame, so 60 steps advance the looper clock 1020
            // ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
            window.draw(canvas);
        }
    }

    /** On Wi-Fi, an article of the video home whose page asks to play its video inline. */
    private ActivityController<TopicDetailActivity> articleWithItsVideo() throws Exception {
        // Connected Wi-Fi is set as the active network before any screen opens, because the
        // article's inline video is asked for under that condition.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        VideoHomeActivity home = openHome();
        // The first video on tag page 2 is tapped, and its article is then built from the recorded
        // intent.
        tap(((PullToRefreshGridView) page(home, 2, R.id.video_refresh_grid)).getRefreshableView(), 0);
        ActivityController<TopicDetailActivity> screen = Robolectric.buildActivity(TopicDetailActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        TopicDetailActivity topic = screen.get();
        // The WebView is waited for before its bridge is read.
        AppTestServer.waitFor(() -> topic.findViewById(R.id.webView) != null);
        JSCallHelper page = (JSCallHelper) shadowOf((WebView) topic.findViewById(R.id.webView)).getJavascriptInterface("androidInterface");
        // The JSON asks the bridge to play video v902 inline, with height 100 and y 50 giving its
        // place on the page.
        page.onItemClick("{\"dataType\":\"video\",\"dataId\":\"v902\",\"height\":100,\"y\":50}");
        // The controller is returned, not the activity, so callers can drive its lifecycle and
        // rotation.
        return screen;
    }

    @Test
    public void leavingRightAfterTheInlineVideoStartsClosesTheScreen() throws Exception {
        ActivityController<TopicDetailActivity> screen = articleWithItsVideo();
        TopicDetailActivity topic = screen.get();
        shadowOf(Looper.getMainLooper()).idle(); // the video is bound; its resume message waits 100 ms
        // The activity is torn down before the 100 ms resume message runs. Idling 300 ms then lets
        // that message fire after destroy, and the screen must end up destroyed without throwing.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(topic.isDestroyed());
    }

    @Test
    public void theInlineVideoProgressMovesOnAfterTheSeekBarIsReleased() throws Exception {
        TopicDetailActivity topic = articleWithItsVideo().get();
        shadowOf(Looper.getMainLooper()).idle();
        VideoView video = VideoPlayerTest.showSurface(topic);
        VideoPlayerTest.awaitPlaying(video);
        // The controller's seek bar and time label are read after it has shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the controller shows as play starts
        SeekBar bar = (SeekBar) topic.findViewById(R.id.mediacontroller_seekbar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        // The drag is driven through the listener: start, move to 0, stop. After 1.5 s of looper
        // time the label must begin with 00:01/, which shows progress resumed from 0.
        drag.onStartTrackingTouch(bar);
        bar.setProgress(0);
        drag.onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        String time = ((TextView) topic.findViewById(R.id.mediacontroller_time)).getText().toString();
        // The label text is the failure message, so a wrong time is shown when the check fails.
        assertTrue(time, time.startsWith("00:01/"));
    }

    @Test
    public void fullScreenButtonTurnsTheScreenAndTheInlineVideoPlaysOn() throws Exception {
        ActivityController<TopicDetailActivity> screen = articleWithItsVideo();
        TopicDetailActivity topic = screen.get();
        shadowOf(Looper.getMainLooper()).idle();
        VideoView video = VideoPlayerTest.showSurface(topic);
        VideoPlayerTest.awaitPlaying(video);
        View frame = (View) topic.findViewById(R.id.video_frame_layout).getParent();
        // The frame's portrait top is recorded to compare with its top after returning from full
        // screen.
        int place = frame.getTop();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the controller shows as play starts
        // The full-screen button must request landscape, and turn asserts that request.
        topic.findViewById(R.id.mediacontroller_all_screen).performClick();
        turn(screen, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, "+land");
        // assertSame shows the same activity survived the rotation, and the video keeps playing
        // across it.
        assertSame(topic, screen.get());
        assertTrue(video.isPlaying());
        int[] at = new int[2];
        frame.getLocationInWindow(at);
        // In landscape the frame must sit at window y 0 and fill the display height, with the
        // action bar hidden.
        assertEquals(0, at[1]);
        assertEquals(topic.getResources().getDisplayMetrics().heightPixels, frame.getHeight());
        assertFalse(topic.getSupportActionBar().isShowing());

        topic.findViewById(R.id.video_frame_layout).performClick(); // the controller, with its back button
        // From full screen, the back button must request portrait rather than leave the screen.
        topic.findViewById(R.id.back_btn).performClick();
        turn(screen, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, "+port");
        assertSame(topic, screen.get());
        assertTrue(video.isPlaying());
        // After returning, the frame must be back at its recorded top, with the action bar showing
        // again.
        assertEquals(place, frame.getTop());
        assertEquals(200, frame.getHeight()); // 200 dp at the host's density 1
        assertTrue(topic.getSupportActionBar().isShowing());
    }
}
