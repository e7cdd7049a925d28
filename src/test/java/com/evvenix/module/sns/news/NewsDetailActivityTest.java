/*
 * Drives NewsDetailActivity under Robolectric against an AppTestServer made fresh for each test.
 * Each test opens an article through open, which waits until the page, the toolbar comment count
 * and the first comment row are all in place. The list, comment and rowView helpers then reach the
 * comment list past its header rows. The tests cover the title, the hot comments and the favourite
 * toast, and sending a comment and finding it in NewsCommentsActivity. They also cover the copy
 * and report popup on a comment, and a video_source click from the page's JavaScript bridge that
 * starts AiPaiPlayerActivity.
 */
package com.evvenix.module.sns.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvenix.module.sns.R;
import com.evvenix.AppTestServer;
import com.evvenix.module.sns.topic.activity.AiPaiPlayerActivity;
import com.evvenix.module.sns.topic.activity.ReporterActivity;
import com.evvenix.module.sns.topic.bean.CommentBean;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;
import com.evvenix.ui.JSCallHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Reading a news article, its favourite, comments, the comment popup and the article's video. */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest {

    /**
     * Created in setUp and stopped in tearDown, so each test has its own server instance.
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

    /**
     * The activity fills in after setup returns, so four conditions are awaited together. The
     * count text must be digits followed by " comments" (for example "2 comments"). Both the
     * adapter item and the laid-out view of comment 0 must exist, because the tests use that row
     * straight away.
     */
    private NewsDetailActivity open(String id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class).putExtra("topic_id", id);
        final NewsDetailActivity activity = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        AppTestServer.waitFor(() -> activity.findViewById(R.id.webView) != null
                && ((TextView) activity.findViewById(R.id.toolbar_topic_comment)).getText().toString().matches("\\d+ comments")
                && comment(activity, 0) != null && rowView(activity, 0) != null);
        return activity;
    }

    /**
     * PullToRefreshListView wraps a plain ListView, and every index in these tests is taken on
     * that inner list.
     */
    private static ListView list(Activity activity) {
        return ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    /**
     * Adapter positions include the header rows, so comment row 0 is adapter item
     * getHeaderViewsCount() + 0. With two headers it is item 2.
     */
    private CommentBean comment(Activity activity, int row) {
        return (CommentBean) list(activity).getAdapter().getItem(list(activity).getHeaderViewsCount() + row);
    }

    /** The laid-out row of a comment, below the list's header rows. */
    private static View rowView(Activity activity, int row) {
        ListView list = list(activity);
        // getChildAt counts only laid-out children starting at the first visible position, so the
        // adapter position is shifted down by getFirstVisiblePosition(). The result is null when
        // that row is not laid out.
        return list.getChildAt(list.getHeaderViewsCount() + row - list.getFirstVisiblePosition());
    }

    @Test
    public void articleShowsWithHotCommentsCountAndFavourite() throws Exception {
        server.login("13800000001", "123456");
        NewsDetailActivity activity = open("301");
        assertEquals("新版本平衡性调整一览", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hot_comment_title).getVisibility());
        assertEquals("终于削弱了！", comment(activity, 0).getContent());
        assertEquals("2 comments", ((TextView) activity.findViewById(R.id.toolbar_topic_comment)).getText().toString());

        // The toast appears only after the server answers, so the test waits for its text before
        // asserting it.
        shadowOf(activity).clickMenuItem(R.id.menu_fav);
        AppTestServer.waitFor(() -> "Added to favourites".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void commentIsSentAndListedInAllComments() throws Exception {
        server.login("13800000003", "111111");
        NewsDetailActivity activity = open("301");
        // Tapping the speak button shows the edit bar; after a successful send it is hidden again
        // with GONE.
        activity.findViewById(R.id.toolbar_speak).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.edit_bar).getVisibility());
        ((TextView) activity.findViewById(R.id.comment_edittext)).setText("平衡得不错");
        activity.findViewById(R.id.comments_send).performClick();
        AppTestServer.waitFor(() -> "Comment sent".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.GONE, activity.findViewById(R.id.edit_bar).getVisibility());

        activity.findViewById(R.id.toolbar_topic_comment).performClick();
        // Robolectric only records the started intent, so the test builds NewsCommentsActivity
        // itself from that intent.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsCommentsActivity.class.getName(), next.getComponent().getClassName());
        final NewsCommentsActivity all = Robolectric.buildActivity(NewsCommentsActivity.class, next).setup().get();
        final ListView list = list(all);
        // Data rows are the adapter count minus header and footer rows. Two means the earlier
        // comment plus the one just sent, and the new one is expected at index 1.
        AppTestServer.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
        assertEquals("平衡得不错", comment(all, 1).getContent());
    }

    @Test
    public void commentPopupCopiesAndReports() throws Exception {
        NewsDetailActivity activity = open("301");
        rowView(activity, 0).findViewById(R.id.root_view).performClick();
        // The popup from the first tap is also used for the report button after the second tap
        // below.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("终于削弱了！", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        rowView(activity, 0).findViewById(R.id.root_view).performClick();
        popup.getContentView().findViewById(R.id.report).performClick();
        Intent report = shadowOf(activity).getNextStartedActivity();
        // The report intent carries the tapped comment's id as targetId.
        assertEquals("401", report.getStringExtra("targetId"));
        final ReporterActivity reporter = Robolectric.buildActivity(ReporterActivity.class, report).setup().get();
        ((TextView) reporter.findViewById(R.id.report_reason)).setText("spam");
        reporter.findViewById(R.id.submit).performClick();
        // Submitting a reason finishes the report screen once the answer arrives, so the test
        // waits on isFinishing.
        AppTestServer.waitFor(reporter::isFinishing);
        assertTrue(reporter.isFinishing());
    }

    @Test
    public void videoSourceOfTheArticleOpensThePlayer() throws Exception {
        NewsDetailActivity activity = open("302");
        WebView web = (WebView) activity.findViewById(R.id.webView);
        // The activity registers a JSCallHelper on the web view under the name androidInterface.
        // Calling onItemClick directly does what a click in the page's script would.
        JSCallHelper js = (JSCallHelper) shadowOf(web).getJavascriptInterface("androidInterface");
        js.onItemClick("{\"dataType\":\"video_source\",\"dataId\":\"v302\"}");
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(AiPaiPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The player receives a web URL that ends in /video/ plus the dataId, here /video/v302.
        assertTrue(play.getStringExtra("VIEWTEMPLET_PARAM_WEBURL").endsWith("/video/v302"));
    }
}
