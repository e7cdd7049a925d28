/*
 * Posts a topic through TopicSendActivity with one picture, then checks that the send limit
 * refuses an immediate second post and that the new topic heads the square list. The image icon
 * starts PhotoChooseActivity for a result, and the test answers with a temp file's path under
 * urls. The square list is then read directly through TopicDao, with a listener that stores the
 * answer in a one-element array the wait can read.
 */
package com.evvenix.module.sns.topic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.evvenix.bean.BaseBean;
import com.evvenix.module.sns.R;
import com.evvenix.AppTestServer;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.sns.topic.bean.TopicBean;
import com.evvenix.module.sns.topic.bean.TopicListBean;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.support.component.volley.VolleyError;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;

/** Posting a topic with a picture chosen through the tool bar; a second one right after is refused. */
@RunWith(RobolectricTestRunner.class)
public class TopicSendActivityTest {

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
    public void topicWithPictureIsPostedAndOnTheSquare() throws Exception {
        server.login("13800000001", "123456");
        final TopicSendActivity activity = Robolectric.buildActivity(TopicSendActivity.class).setup().get();
        activity.findViewById(R.id.image_icon).performClick();
        // getNextStartedActivityForResult keeps the request code together with the intent, so
        // receiveResult below is routed to the matching result handling.
        Intent choose = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PhotoChooseActivity.class.getName(), choose.getComponent().getClassName());
        File picture = File.createTempFile("pic", ".jpg");
        // Writes a real file on disk, so the path given back names a file that exists.
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        ArrayList<String> urls = new ArrayList<String>();
        urls.add(picture.getPath());
        shadowOf(activity).receiveResult(choose, Activity.RESULT_OK, new Intent().putStringArrayListExtra("urls", urls));

        ((TextView) activity.findViewById(R.id.send_title)).setText("我的第一个话题");
        ((TextView) activity.findViewById(R.id.send_content)).setText("大家好");
        // Sending is a menu action; the activity finishes with result code 200 once the post
        // succeeds.
        shadowOf(activity).clickMenuItem(R.id.topic_send);
        AppTestServer.waitFor(activity::isFinishing);
        assertEquals(200, shadowOf(activity).getResultCode());

        // A second topic inside the send limit is refused.
        TopicSendActivity second = Robolectric.buildActivity(TopicSendActivity.class).setup().get();
        ((TextView) second.findViewById(R.id.send_title)).setText("再来一个");
        shadowOf(second).clickMenuItem(R.id.topic_send);
        // The refusal toast is read at once with no wait, and the second activity stays open.
        assertEquals(second.getString(R.string.sns_send_too_often), ShadowToast.getTextOfLatestToast());
        assertFalse(second.isFinishing());

        // A one-element array lets the anonymous listener set a value that the waiting lambda
        // reads.
        final TopicListBean[] square = new TopicListBean[1];
        TopicDao dao = new TopicDao(RuntimeEnvironment.getApplication());
        dao.setListener(new ResponseListener() {
            public void onStart(int requestId) { }
            public void onSuccess(int requestId, BaseBean result) { square[0] = (TopicListBean) result; }
            public void onError(VolleyError error, int requestId) { }
        });
        dao.getSquareList(new HashMap<String, String>(), 1, false);
        AppTestServer.waitFor(() -> square[0] != null);
        // The topic just posted is expected as the first item of the returned list.
        TopicBean posted = square[0].getData().get(0);
        assertEquals("我的第一个话题", posted.getTitle());
        // Exactly one image URL, matching the single picture chosen above.
        assertEquals(1, posted.getImage_urls().size());
    }
}
