/*
 * Exercises TopicDetailActivity, whose list holds a pull header, then the topic's own header row,
 * then the comments. The row and rowView helpers turn a comment index into an adapter item or a
 * laid-out child. open starts the activity with topic_id and pos extras and waits for the title
 * view and the first comment. The tests reply to a comment and follow it into
 * SecondCommentListActivity, where the send limit is checked on the main looper's clock. They also
 * reject a comment over 300 characters, delete the topic, and open a picture from the page script
 * in ImagePagerActivity.
 */
package com.evvenix.module.sns.topic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.module.sns.R;
import com.evvenix.AppTestServer;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** A topic with its comments, replies and second-level replies, deleting it, and its pictures. */
@RunWith(RobolectricTestRunner.class)
public class TopicDetailActivityTest {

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
     * Skips the header rows, so comment 0 is adapter item getHeaderViewsCount().
     */
    private static CommentBean row(Activity activity, int row) {
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        return (CommentBean) list.getAdapter().getItem(list.getHeaderViewsCount() + row);
    }

    /** The laid-out list row: the pull header, then the topic's header, then the comments. */
    private static View rowView(Activity activity, int row) {
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // Child index is the adapter position minus the first visible position; the result is null
        // while that row is not laid out.
        return list.getChildAt(list.getHeaderViewsCount() + row - list.getFirstVisiblePosition());
    }

    /**
     * The pos extra reappears in the result intent when the activity finishes or the topic is
     * deleted, as the tests below check.
     */
    private TopicDetailActivity open(String id, int pos) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class)
                .putExtra("topic_id", id).putExtra("pos", pos);
        final TopicDetailActivity activity = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
        AppTestServer.waitFor(() -> activity.findViewById(R.id.topic_titile) != null && row(activity, 0) != null
                && rowView(activity, 0) != null);
        return activity;
    }

    /**
     * The topic page and the reply list share these view ids, so the same helper fills the box and
     * taps send on either.
     */
    private static void send(Activity activity, String text) {
        ((TextView) activity.findViewById(R.id.comment_edittext)).setText(text);
        activity.findViewById(R.id.comments_send).performClick();
    }

    @Test
    public void commentIsRepliedToAndItsRepliesListed() throws Exception {
        server.login("13800000001", "123456");
        final TopicDetailActivity activity = open("201", 3);
        assertEquals("新手该先练哪个英雄？", ((TextView) activity.findViewById(R.id.topic_titile)).getText().toString());
        assertEquals("403", row(activity, 0).getId());

        // Tapping the comment's header turns the box into a reply; the hint becomes "Reply to "
        // followed by the comment author's name.
        rowView(activity, 0).findViewById(R.id.header).performClick();
        assertEquals("Reply to 天梯老兵", ((TextView) activity.findViewById(R.id.comment_edittext)).getHint().toString());
        send(activity, "谢谢");
        // The wait needs both the data, with comment_count "1", and the re-laid-out row showing
        // its first second-level reply.
        AppTestServer.waitFor(() -> "1".equals(row(activity, 0).getComment_count()) && rowView(activity, 0) != null
                && rowView(activity, 0).findViewById(R.id.second_comment_layout_one).isShown());
        assertEquals("谢谢", row(activity, 0).getComments().get(0).getContent());

        // Tapping the second-level block opens the full reply list and passes the comment's id,
        // 403.
        rowView(activity, 0).findViewById(R.id.second_comment_layout_one).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("403", next.getStringExtra("comment_id"));
        final SecondCommentListActivity replies = Robolectric.buildActivity(SecondCommentListActivity.class, next).setup().get();
        AppTestServer.waitFor(() -> row(replies, 0) != null);
        assertEquals("先练辅助，团战里学得最快。", ((TextView) replies.findViewById(R.id.content)).getText().toString());
        // A second reply inside the send limit is refused; once the limit has passed it goes through.
        send(replies, "不客气");
        assertEquals(replies.getString(R.string.sns_send_too_often), ShadowToast.getTextOfLatestToast());
        // Advancing the main looper's clock by ten seconds moves past the send limit without a
        // real sleep.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        send(replies, "不客气");
        AppTestServer.waitFor(() -> row(replies, 1) != null);
        assertEquals("不客气", row(replies, 1).getContent());
        // The reply list sets RESULT_OK after a reply is sent.
        assertEquals(Activity.RESULT_OK, shadowOf(replies).getResultCode());

        activity.finish();
        // finish sets result code 201 with the pos given to open, here 3.
        assertEquals(201, shadowOf(activity).getResultCode());
        assertEquals(3, shadowOf(activity).getResultIntent().getIntExtra("pos", -1));
    }

    @Test
    public void tooLongCommentIsNotSent() throws Exception {
        server.login("13800000001", "123456");
        TopicDetailActivity activity = open("201", 0);
        // Builds 301 characters, one more than the 300 allowed by the toast text. The toast is
        // read straight after the click, with no wait.
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 301; i++) {
            text.append('x');
        }
        send(activity, text.toString());
        assertEquals("A comment may have at most 300 characters", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void authorDeletesTheTopic() throws Exception {
        server.login("13800000003", "111111");
        final TopicDetailActivity activity = open("201", 2);
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // The topic's own header is the header row above the comments.
        list.getChildAt(list.getHeaderViewsCount() - 1 - list.getFirstVisiblePosition()).findViewById(R.id.topic_del).performClick();
        AppTestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestServer.waitFor(activity::isFinishing);
        // Deletion finishes with result code 203 and hands back the pos given to open, here 2.
        assertEquals(203, shadowOf(activity).getResultCode());
        assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("pos", -1));
    }

    @Test
    public void pictureOfTheTopicOpensThePager() throws Exception {
        // Opened with no pos and no login; only the page's image bridge is used.
        final TopicDetailActivity activity = Robolectric.buildActivity(TopicDetailActivity.class,
                new Intent().putExtra("topic_id", "202")).setup().get();
        AppTestServer.waitFor(() -> activity.findViewById(R.id.webView) != null);
        WebView web = (WebView) activity.findViewById(R.id.webView);
        JSCallHelper js = (JSCallHelper) shadowOf(web).getJavascriptInterface("androidInterface");
        // The image URL points at the test server's own port, with the file path /files/t202.png.
        js.onItemClick("{\"dataType\":\"image\",\"url\":\"http://127.0.0.1:" + server.server.getPort() + "/files/t202.png\"}");
        Intent pager = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        ImagePagerActivity images = Robolectric.buildActivity(ImagePagerActivity.class, pager).setup().get();
        // With a single image the page counter reads "1/1".
        assertEquals("1/1", ((TextView) images.findViewById(R.id.page_num)).getText().toString());
        assertTrue(images.findViewById(R.id.img_pager).isShown());
    }
}
