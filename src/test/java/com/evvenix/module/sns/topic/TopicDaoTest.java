/*
 * Calls TopicDao.upTopic with a ResponseListener and checks the TopicActionBean that comes back,
 * first adding a vote and then taking it back. The listener stores each answer in the answer
 * field, and vote clears that field before calling and then waits on it. The bean's params hand
 * back the pos and action given to upTopic, here 5 and 1.
 */
package com.evvenix.module.sns.topic;

import static org.junit.Assert.assertEquals;

import com.evvenix.bean.BaseBean;
import com.evvenix.AppTestServer;
import com.evvenix.module.sns.topic.bean.TopicActionBean;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.support.component.volley.VolleyError;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/** A vote is added or taken back, and its answer names the row and the vote. */
@RunWith(RobolectricTestRunner.class)
public class TopicDaoTest {

    private AppTestServer server;
    /**
     * Written from onSuccess and read by the wait. vote resets it to null first, so the second
     * call cannot return the first call's answer.
     */
    private BaseBean answer;

    @Before
    public void setUp() throws Exception {
        server = new AppTestServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private TopicActionBean vote(boolean isAdd) throws Exception {
        TopicDao dao = new TopicDao(RuntimeEnvironment.getApplication());
        dao.setListener(new ResponseListener() {
            public void onStart(int requestCode) {
            }

            public void onSuccess(int requestCode, BaseBean bean) {
                answer = bean;
            }

            public void onError(VolleyError error, int requestCode) {
            }
        });
        // The keys use the params[...] form and name target 202 with action 1. The same map is
        // sent for adding and for taking back; only isAdd differs.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[target_type]", "0");
        params.put("params[target_id]", "202");
        params.put("params[action]", "1");
        answer = null;
        // pos 5 and action 1 come back through getParams() as ActionParam.pos and
        // ActionParam.action.
        dao.upTopic(params, 102, 5, 1, isAdd);
        AppTestServer.waitFor(() -> answer != null);
        return (TopicActionBean) answer;
    }

    @Test
    public void voteIsAddedThenTakenBack() throws Exception {
        server.login("13800000003", "111111");
        TopicActionBean added = vote(true);
        // Adding makes the bad count "1" and had_bad true. Taking back returns "0" and false, so
        // the second vote depends on the first having gone through.
        assertEquals("1", added.getData().getBad_count());
        assertEquals(true, added.getData().had_bad());
        assertEquals(5, ((TopicDao.ActionParam) added.getParams()).pos);
        assertEquals(1, ((TopicDao.ActionParam) added.getParams()).action);
        TopicActionBean removed = vote(false);
        assertEquals("0", removed.getData().getBad_count());
        assertEquals(false, removed.getData().had_bad());
    }
}
