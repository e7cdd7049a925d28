package com.evvenix.module.sns.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.evvenix.app.ApiNames;
import com.evvenix.app.AppManager;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.UserBean;
import com.evvenix.corelib.user.UserSession;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.MatchDao;
import com.evvenix.module.sns.topic.bean.MatchDetailBean;
import com.evvenix.module.user.dao.LoginDao;
import com.evvenix.stubserver.GameServer;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.support.component.volley.VolleyError;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Job 19: a match's header with its first video source playing; supporting a team once, kept by the server. */
@RunWith(RobolectricTestRunner.class)
public class MatchDetailActivityTest {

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

    @Test
    public void showsMatchAndPlaysFirstSource() throws Exception {
        // on wifi the first source plays at once, without the mobile-data question
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MatchDetailActivity.class).putExtra("match_id", "601");
        MatchDetailActivity activity = Robolectric.buildActivity(MatchDetailActivity.class, intent).setup().get();
        TextView title = null;
        for (int i = 0; i < 1000 && title == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            title = (TextView) activity.findViewById(R.id.title);
        }
        assertEquals("风暴职业联赛 第一周", title.getText().toString());
        assertEquals("已结束", ((TextView) activity.findViewById(R.id.status)).getText().toString());
        assertEquals("30", ((TextView) activity.findViewById(R.id.leftUp)).getText().toString());
        assertEquals("18", ((TextView) activity.findViewById(R.id.rightUp)).getText().toString());
        GridView sources = (GridView) activity.findViewById(R.id.videoSrc);
        assertEquals(1, sources.getAdapter().getCount());
        assertTrue(activity.checkVideoView());
        assertEquals(View.GONE, activity.findViewById(R.id.videoCover).getVisibility());
    }

    private final List<BaseBean> answers = new ArrayList<BaseBean>();
    private final ResponseListener collect = new ResponseListener() {
        @Override
        public void onStart(int requestId) {
        }

        @Override
        public void onSuccess(int requestId, BaseBean result) {
            answers.add(result);
        }

        @Override
        public void onError(VolleyError error, int requestId) {
            answers.add(null);
        }
    };

    private BaseBean await() throws InterruptedException {
        for (int i = 0; i < 1000 && answers.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return answers.remove(0);
    }

    @Test
    public void supportingATeamCountsOnce() throws Exception {
        UserSession session = (UserSession) AppManager.getInstance().getListener();
        LoginDao login = new LoginDao(RuntimeEnvironment.getApplication());
        login.setListener(collect);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[account]", "13800000001");
        params.put("params[password]", "123456");
        login.login(1, params);
        session.saveUserMaster(((UserBean) await()).getData());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MatchDetailActivity.class).putExtra("match_id", "602");
        MatchDetailActivity activity = Robolectric.buildActivity(MatchDetailActivity.class, intent).setup().get();
        TextView leftUp = null;
        for (int i = 0; i < 1000 && leftUp == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            leftUp = (TextView) activity.findViewById(R.id.leftUp);
        }
        assertEquals("3", leftUp.getText().toString());
        leftUp.performClick();
        assertEquals("4", leftUp.getText().toString());
        activity.findViewById(R.id.rightUp).performClick();
        assertEquals("您已经支持过了", ShadowToast.getTextOfLatestToast());

        // the server kept the count and knows this user supported the left team
        MatchDao dao = new MatchDao();
        dao.setListener(collect);
        MatchDetailBean match = null;
        for (int i = 0; i < 100 && (match == null || !"4".equals(match.getData().getTeams().get(0).getDing())); i++) {
            HashMap<String, String> query = new HashMap<String, String>();
            query.put("params[match_id]", "602");
            dao.getMatchDetail(query, 2, false);
            match = (MatchDetailBean) await();
        }
        assertEquals("4", match.getData().getTeams().get(0).getDing());
        assertEquals("7", match.getData().getTeams().get(1).getDing());
        assertTrue(match.getData().isHas_ding());
        assertEquals("22", match.getData().getDing_team());
    }
}
